/*
 * Sets up the application as a CInternalApp subclass: its overrides supply the app's own main
 * activity, push, API and app helpers, app info and package update service. onCreate runs the base
 * setup first, then applies preference defaults, builds and injects the Dagger component, and
 * finally turns on Crashlytics collection. The component lives in a static field so other code can
 * reach it through getComponent. That field is null until onCreate has built it.
 */
package com.melmeza.vip.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.StrictMode;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDex;

import com.melmeza.clibrary.api.CLibraryApiHlpr;
import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.googleplayservices.CLibraryPushHlpr;
import com.melmeza.clibrary.helpers.DeviceHlpr;
import com.melmeza.clibrary.internal.app.CInternalApp;
import com.melmeza.clibrary.models.CLibraryAppInfo;
import com.melmeza.clibrary.services.CLibraryPackageUpdateService;
import com.melmeza.vip.R;
import com.melmeza.vip.activities.MainAct;
import com.melmeza.vip.api.VipApiHlpr;
import com.melmeza.vip.googleplayservices.VipPushHlpr;
import com.melmeza.vip.injection.ApplicationComponent;
import com.melmeza.vip.injection.DaggerApplicationComponent;
import com.melmeza.vip.models.VipAppInfo;
import com.melmeza.vip.services.VipPackageUpdateService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class VipApp extends CInternalApp {

    /* DAGGER */
    private static ApplicationComponent component;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext because MultiDex needs the attached base context to
        // load classes from secondary dex files.
        MultiDex.install(this);
    }

    @Override
    public Class<? extends Activity> getMainAct() {
        return MainAct.class;
    }

    @Override
    public CLibraryPushHlpr getImplementedPushHlpr() {
        return new VipPushHlpr();
    }

    @Override
    public CLibraryApiHlpr getImplementedApiHlpr() {
        return new VipApiHlpr();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // With readAgain false the defaults from R.xml.preferences are applied only once, so
        // values the user has already changed are not overwritten.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        // The component is built with this application and injected here, before anything can call
        // getComponent.
        component = DaggerApplicationComponent.builder().application(this).build();
        component.inject(this);
        enableCrashlytics();
    }

    private void enableStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()   // or .detectAll() for all detectable problems
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .penaltyLog()
                .build());
    }
    
    private void enableCrashlytics() {
        // Collection is switched on at runtime on every launch, not left to a manifest setting.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    @Override
    public Class<? extends CLibraryPackageUpdateService> getPackageUpdateService() {
        return VipPackageUpdateService.class;
    }

    @Override
    public CLibraryAppHlpr getImplementedAppHlpr() {
        return new VipAppHlpr();
    }

    @Override
    public CLibraryAppInfo getImplementedAppInfo() {
        return new VipAppInfo();
    }

    @Override
    public DeviceHlpr.DevicePhoneNumberListener getImplementedDevicePhoneNumberListener() {
        // No phone-number listener is supplied for this app.
        return null;
    }

    @Override
    public int getLauncherBackgroundColor() {
        return Color.BLACK;
    }

    @Override
    public int getLauncherResourceId() {
        return R.mipmap.vip_launcher_foreground;
    }

    @Override
    public boolean getUserPushPermissionOnLaunch() {
        return true;
    }

    /**
     * Returns null if called before onCreate has built the component.
     */
    public static ApplicationComponent getComponent() {
        return component;
    }
}
