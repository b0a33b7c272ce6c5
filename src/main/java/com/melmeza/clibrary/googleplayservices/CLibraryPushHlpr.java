/*
 * Manages the push-notification opt-in and the stored push token, with subclasses supplying the
 * token source and the upload task. checkPush either shows a prompt or replays the saved choice.
 * Both answer paths record that the prompt happened and notify the listener, but only the opt-in
 * path starts the update task. The token and the app version it was saved under live in encrypted
 * preferences, and CLibraryApiUpdatePushTokenAsyncTask reads them back to decide whether to reuse
 * the token or fetch a new one.
 */
package com.melmeza.clibrary.googleplayservices;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melmeza.clibrary.api.CLibraryApiHlpr;
import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.googleplayservices.services.CLibraryFCMRegistration;
import com.melmeza.clibrary.helpers.GenHlpr;
import com.melmeza.clibrary.models.CLibraryAppInfo;
import com.melmeza.clibrary.prefs.PrefsHlpr;

public abstract class CLibraryPushHlpr {
    private AlertDialog mPushPromptDialog = null;
    /**
     * Set by the latest checkPush call and reused by noPromptPush, so it can be null or belong to
     * an earlier caller.
     */
    private Listener mListener = null;
    private static final String PREF_ENC_PUSH_REG_ID_KEY = "PREF_ENC_PUSH_REG_ID_KEY";
    private static final String PREF_ENC_PUSH_REG_VER_KEY = "PREF_ENC_PUSH_REG_VER_KEY";
    private static final String PREF_PUSH_PROMPT_KEY = "PREF_PUSH_PROMPT_KEY";
    private static final String PREF_PUSH_USER_WANTS_KEY = "PREF_PUSH_USER_WANTS_KEY";
    private final String mPushEnableTitle;
    private final String mPushEnableMessage;
    private static final String PUSH_PROMPT_POS = "Don't enable Push Notifications";
    private static final String PUSH_PROMPT_NEG = "Enable Push Notifications";

    /**
     *
     * @param pushEnableTitle - The title for the user-facing dialog requesting push permissions (when prompted). Does not override the title if prompt UI is changed.
     * @param pushEnabledMsg - The message for the user-facing dialog requesting push permissions (when prompted). Does not override the message if prompt UI is changed.
     */
    public CLibraryPushHlpr(String pushEnableTitle, String pushEnabledMsg) {
        mPushEnableTitle = pushEnableTitle;
        mPushEnableMessage = pushEnabledMsg;
    }

    public interface Listener {
        void onPushPermissionRequestDone();
    }

    /**
     * Resolves to the instance held by the running app object, so the app must already be set up
     * in CLibraryAppHlpr.
     */
    public static CLibraryPushHlpr getInstance() {
        return CLibraryAppHlpr.getInstance().getApp().getPushHlpr();
    }

    public abstract CLibraryFCMRegistration getFcmRegistration();

    public String getGcmSenderId() {
        return CLibraryApiHlpr.getInstance().getGcmSenderId();
    }

    /**
     * Writes empty strings under the token and version keys and blanks the last-sent payload, so
     * the next update task has no previous payload to match and calls the API for any non-empty
     * token.
     */
    public void clearRegistration() {
        PrefsHlpr.getInstance().putStr(PREF_ENC_PUSH_REG_ID_KEY, "");
        PrefsHlpr.getInstance().putStr(PREF_ENC_PUSH_REG_VER_KEY, "");

        CLibraryAppHlpr.getInstance().setUpdatePushTokenJsonStr("");
    }

    public String getRegisteredVersion() {
        return PrefsHlpr.getInstance().getEncPrefsStr(CLibraryPushHlpr.PREF_ENC_PUSH_REG_VER_KEY).trim();
    }

    public String getPushToken() {
        return PrefsHlpr.getInstance().getEncPrefsStr(PREF_ENC_PUSH_REG_ID_KEY);
    }

    /**
     * Saving the current app version with the token lets the update task notice an upgrade to a
     * higher major, minor or third version number and fetch the token again.
     */
    public void setRegistration(String pushToken) {
        PrefsHlpr.getInstance().putEncPrefsStr(CLibraryPushHlpr.PREF_ENC_PUSH_REG_ID_KEY, pushToken);
        PrefsHlpr.getInstance().putEncPrefsStr(CLibraryPushHlpr.PREF_ENC_PUSH_REG_VER_KEY, CLibraryAppInfo.getInstance().getAppVersion());
    }

    public void checkPush(Activity act, boolean requestPushPermission, Listener listener) {
        mListener=listener;

        // A caller asking for permission is re-prompted until the user has opted in. Otherwise the
        // prompt shows only once, and later calls replay the stored answer without any UI.
        if (requestPushPermission && !PrefsHlpr.getInstance().getPrefs().getBoolean(
                PREF_PUSH_USER_WANTS_KEY, false)) {
            showPushPrompt(act);
        } else if (!PrefsHlpr.getInstance().getPrefs().getBoolean(
                PREF_PUSH_PROMPT_KEY, false)) {
            showPushPrompt(act);
        } else {
            //Has prompted already.
            if (PrefsHlpr.getInstance().getPrefs().getBoolean(
                    PREF_PUSH_USER_WANTS_KEY, false)) {
                userWantsPush();
            } else {
                userDoesNotWantPush();
            }
        }
    }

    public void forceReRegister() {
        runRegService();
    }

    public void noPromptPush() {
        userWantsPush();
    }

    public abstract CLibraryApiUpdatePushTokenAsyncTask getCLibraryApiUpdatePushTokenAsyncTask();

    private void showPushPrompt(final Activity act) {
        // When the activity isn't running, no dialog appears and neither answer path runs, so the
        // listener is not called.
        if (GenHlpr.getInstance().isActRunning(act)) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(act);
            dialogBuilder.setTitle(mPushEnableTitle);
            dialogBuilder.setMessage(mPushEnableMessage);
            // The dialog is not cancelable, so it only closes through one of the two buttons.
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton(PUSH_PROMPT_POS, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mPushPromptDialog.dismiss();
                    userDoesNotWantPush();
                }
            });

            dialogBuilder.setNegativeButton(PUSH_PROMPT_NEG, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mPushPromptDialog.dismiss();
                    userWantsPush();
                }
            });
            mPushPromptDialog = dialogBuilder.create();
            mPushPromptDialog.show();
        }
    }


    private void runRegService() {
        // An AsyncTask can be executed only once, so the subclass must return a new task on each
        // call.
        getCLibraryApiUpdatePushTokenAsyncTask().execute();
    }

    public boolean getIfUserWantsPush() {
        return PrefsHlpr.getInstance().getPrefs().getBoolean(
                PREF_PUSH_USER_WANTS_KEY, false);
    }

    private void userWantsPush() {
        PrefsHlpr.getInstance().putBool(PREF_PUSH_PROMPT_KEY, true);
        PrefsHlpr.getInstance().putBool(PREF_PUSH_USER_WANTS_KEY, true);

        if(mListener!=null){
            mListener.onPushPermissionRequestDone();
        }

        runRegService();
    }

    private void userDoesNotWantPush() {
        PrefsHlpr.getInstance().putBool(PREF_PUSH_PROMPT_KEY, true);
        PrefsHlpr.getInstance().putBool(PREF_PUSH_USER_WANTS_KEY, false);

        if(mListener!=null){
            mListener.onPushPermissionRequestDone();
        }
    }
}
