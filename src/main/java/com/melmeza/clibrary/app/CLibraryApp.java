/*
 * Abstract Application base that lazily obtains each app-wide helper and listener from factory
 * methods the subclass supplies through IApp, and caches each one in a field. onCreate builds the
 * app helper first, gives it this Application and publishes it as the static CLibraryAppHlpr
 * instance. Code calling CLibraryAppHlpr.getInstance() therefore gets null until this onCreate has
 * run.
 */
package com.melmeza.clibrary.app;

import android.app.Application;

import com.melmeza.clibrary.api.CLibraryApiHlpr;
import com.melmeza.clibrary.googleplayservices.CLibraryPushHlpr;
import com.melmeza.clibrary.helpers.DeviceHlpr;
import com.melmeza.clibrary.interfaces.IApp;
import com.melmeza.clibrary.models.CLibraryAppInfo;

public abstract class CLibraryApp extends Application implements IApp {

    private CLibraryAppInfo mCLibraryAppInfo = null;
    private CLibraryAppHlpr mCLibraryAppHlpr = null;
    private CLibraryPushHlpr mCLibraryPushHlpr = null;
    private CLibraryApiHlpr mCLibraryApiHlpr = null;
    private DeviceHlpr.DevicePhoneNumberListener mDevicePhoneNumberListener = null;

    public CLibraryApp() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Going through getAppHlpr means the helper registered statically is the same cached
        // object that later getAppHlpr calls return.
        final CLibraryAppHlpr cLibraryAppHlpr = getAppHlpr();
        cLibraryAppHlpr.setApplication(this);
        CLibraryAppHlpr.setInstance(cLibraryAppHlpr);
    }

    /**
     * Each getter is final and calls its factory only while the field is null. A factory that
     * returns null is therefore called again on the next request.
     */
    public final CLibraryAppInfo getAppInfo() {
        if( mCLibraryAppInfo == null ) {
            mCLibraryAppInfo = getImplementedAppInfo();
        }
        return mCLibraryAppInfo;
    }

    public final CLibraryAppHlpr getAppHlpr() {
        if( mCLibraryAppHlpr == null ) {
            mCLibraryAppHlpr = getImplementedAppHlpr();
        }
        return mCLibraryAppHlpr;
    }

    public final CLibraryPushHlpr getPushHlpr() {
        if( mCLibraryPushHlpr == null ) {
            mCLibraryPushHlpr = getImplementedPushHlpr();
        }
        return mCLibraryPushHlpr;
    }

    public final CLibraryApiHlpr getApiHlpr() {
        if( mCLibraryApiHlpr == null ) {
            mCLibraryApiHlpr = getImplementedApiHlpr();
        }
        return mCLibraryApiHlpr;
    }

    public final DeviceHlpr.DevicePhoneNumberListener getDevicePhoneNumberListener() {
        if( mDevicePhoneNumberListener == null ) {
            mDevicePhoneNumberListener = getImplementedDevicePhoneNumberListener();
        }
        return mDevicePhoneNumberListener;
    }

}
