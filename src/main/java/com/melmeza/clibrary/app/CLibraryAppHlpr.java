/*
 * Abstract process-wide helper for app state. It combines a static instance that
 * CLibraryApp.onCreate sets, in-memory flags for foreground activity and launcher completion, and
 * values kept in encrypted preferences through PrefsHlpr. Those stored values are the auth code,
 * the device state, and saved register-device and push-token JSON strings. The auth code and
 * device state are cached in fields and loaded from preferences on first read. The register and
 * push-token strings go straight to preferences on every call. clearDeviceReg and
 * environmentChange reset registration across this helper, the push helper and the API helper.
 */
package com.melmeza.clibrary.app;

import android.os.Looper;
import android.util.TypedValue;

import com.melmeza.clibrary.api.CLibraryApiHlpr;
import com.melmeza.clibrary.enums.DeviceState;
import com.melmeza.clibrary.googleplayservices.CLibraryPushHlpr;
import com.melmeza.clibrary.helpers.GenHlpr;
import com.melmeza.clibrary.logs.LogHlpr;
import com.melmeza.clibrary.prefs.PrefsHlpr;

public abstract class CLibraryAppHlpr {

    private static final String LOG_TAG = "CLibraryAppHlpr";

    private static final String PREF_ENC_API_AUTH_CODE = "PREF_ENC_API_AUTH_CODE";
    private static final String PREF_ENC_DEVICE_STATE_KEY = "PREF_ENC_DEVICE_STATE_KEY";
    private static final String PREF_ENC_REGISTER_DEVICE_JSON_STR_KEY = "PREF_ENC_REGISTER_DEVICE_JSON_STR_KEY";
    private static final String PREF_ENC_UPDATE_PUSH_TOKEN_JSON_STR_KEY = "PREF_ENC_UPDATE_PUSH_TOKEN_JSON_STR_KEY";

    private String mAppAuthCode = "";
    private CLibraryApp mApplication;
    /**
     * Stays null until setInstance is called; getInstance never creates one.
     */
    private static CLibraryAppHlpr mInstance;
    /**
     * UNKNOWN_STATE doubles as the not-yet-loaded marker, so getDeviceState reads preferences
     * whenever the field still holds it.
     */
    private DeviceState mDeviceState = DeviceState.UNKNOWN_STATE;
    private int mBackgroundResId = -999; //-999 marks the resource id as not yet resolved
    private String mAppPhoneNumber = "";
    private boolean mHasActivtyInForeground = false;
    private boolean mIsAppLauncherDone = false;

    public CLibraryAppHlpr() {
    }

    public static CLibraryAppHlpr getInstance() {
        return mInstance;
    }

    public static void setInstance( CLibraryAppHlpr _instance ) {
        mInstance = _instance;
    }

    public void setApplication( final CLibraryApp _application ) {
        mApplication = _application;
    }

    public void updateHasActivityInForeground( final boolean _hasActivityInForeground ) {
        mHasActivtyInForeground = _hasActivityInForeground;
    }

    public boolean getIsActivityInForeground() {
        // Must run off the main thread because it blocks for one second; a main-thread call throws
        // a RuntimeException instead of blocking.
        if( Looper.getMainLooper().getThread() == Thread.currentThread() ) {
            throw new RuntimeException("This can NOT be called on the Main Thread!");
        }
        try {
            Thread.sleep(1000); // wait before reading the foreground flag
        } catch( InterruptedException _ex ) {
            LogHlpr.getInstance().logErrorMessage(LOG_TAG, "Could not sleep Activity Foregorund check!", _ex, true);
        }
        return mHasActivtyInForeground;
    }

    public void setAppLauncherDone() {
        mIsAppLauncherDone = true;
    }

    public boolean getIsAppLauncherDone() {
        return mIsAppLauncherDone;
    }

    public void setRegisterDeviceJsonStr( final String _registerDeviceJsonStr ) {
        PrefsHlpr.getInstance().putEncPrefsStr(PREF_ENC_REGISTER_DEVICE_JSON_STR_KEY, _registerDeviceJsonStr);
    }

    public String getRegisterDeviceJsonStr() {
        return PrefsHlpr.getInstance().getEncPrefsStr(PREF_ENC_REGISTER_DEVICE_JSON_STR_KEY);
    }

    public void setUpdatePushTokenJsonStr( final String _updatePushTokenJsonStr ) {
        PrefsHlpr.getInstance().putEncPrefsStr(PREF_ENC_UPDATE_PUSH_TOKEN_JSON_STR_KEY, _updatePushTokenJsonStr);
    }

    public String getUpdatePushTokenJsonStr() {
        return PrefsHlpr.getInstance().getEncPrefsStr(PREF_ENC_UPDATE_PUSH_TOKEN_JSON_STR_KEY);
    }

    /**
     * Clears the auth code first, then the push helper's and API helper's registrations.
     */
    public void clearDeviceReg() {
        clearAppAuthCode();
        CLibraryPushHlpr.getInstance().clearRegistration();
        CLibraryApiHlpr.getInstance().clearRegistration();
    }

    /**
     * Clears the API helper's environment and sender id, then runs the full device-registration
     * reset in clearDeviceReg.
     */
    public void environmentChange() {
        CLibraryApiHlpr.getInstance().clearEnviroment();
        CLibraryApiHlpr.getInstance().clearGcmSenderId();
        clearDeviceReg();
    }

    public CLibraryApp getApp() {
        return mApplication;
    }

    public int getBackgroundResId() {
        // Resolved once from the theme's selectableItemBackground attribute and then reused. It
        // requires setApplication to have run, since mApplication is dereferenced here.
        if( mBackgroundResId == -999 ) {
            final TypedValue lTypedValue = new TypedValue();
            mApplication.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, lTypedValue, true);
            mBackgroundResId = lTypedValue.resourceId;
        }
        return mBackgroundResId;
    }

    public String getAppPhoneNumber() {
        return mAppPhoneNumber;
    }

    public void setAppPhoneNumber( final String _phoneNumber ) {
        mAppPhoneNumber = _phoneNumber;
    }

    /**
     * Only the preference is written. getAppAuthCode reads the preference back only while its
     * cached field counts as empty.
     */
    public void setAppAuthCode( final String _appAuthCode ) {
        PrefsHlpr.getInstance().putEncPrefsStr(PREF_ENC_API_AUTH_CODE, _appAuthCode);
    }

    public String getAppAuthCode() {
        // After clearAppAuthCode sets the cache to null, the next call loads the value again from
        // preferences.
        if( GenHlpr.getInstance().isStrEmpty(mAppAuthCode) ) {
            mAppAuthCode = PrefsHlpr.getInstance().getEncPrefsStr(PREF_ENC_API_AUTH_CODE);
        }
        return mAppAuthCode;
    }

    public void clearAppAuthCode() {
        mAppAuthCode = null;
        PrefsHlpr.getInstance().putStr(PREF_ENC_API_AUTH_CODE, "");
    }

    public DeviceState getDeviceState() {
        if( mDeviceState == DeviceState.UNKNOWN_STATE ) {
            LogHlpr.getInstance().logDebugMessage(LOG_TAG, "getDeviceState from Prefs");
            // Parses the text that setDeviceState stored with DeviceState.toString back into the
            // enum.
            mDeviceState = DeviceState.fromString(PrefsHlpr.getInstance().getEncPrefsStr(PREF_ENC_DEVICE_STATE_KEY));
        }
        LogHlpr.getInstance().logDebugMessage(LOG_TAG, "DeviceState: " + mDeviceState);
        return mDeviceState;
    }

    public void setDeviceState( final DeviceState _deviceState ) {
        // Skipping an unchanged state avoids a redundant encrypted preference write. A null
        // argument differing from the current state fails on toString.
        if( mDeviceState != _deviceState ) {
            LogHlpr.getInstance().logDebugMessage(LOG_TAG, "DeviceState: " + _deviceState.toString());
            mDeviceState = _deviceState;
            PrefsHlpr.getInstance().putEncPrefsStr(PREF_ENC_DEVICE_STATE_KEY, mDeviceState.toString());
        }
    }

}
