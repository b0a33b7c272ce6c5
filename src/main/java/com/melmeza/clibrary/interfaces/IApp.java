package com.melmeza.clibrary.interfaces;

import android.app.Activity;

import com.melmeza.clibrary.api.CLibraryApiHlpr;
import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.googleplayservices.CLibraryPushHlpr;
import com.melmeza.clibrary.helpers.DeviceHlpr;
import com.melmeza.clibrary.models.CLibraryAppInfo;
import com.melmeza.clibrary.services.CLibraryPackageUpdateService;

/**
 * Contract an application implements so the library can obtain its info model, helpers, launcher
 * icon and color, main activity class and package update service class.
 */
public interface IApp {

    /**
     * Get the application info model.
     * @return CLibraryAppInfo: the application info model.
     */
    CLibraryAppInfo getImplementedAppInfo();

    /**
     * Get the user push permission on launch.
     * @return boolean: the user push permission on launch flag.
     */
    boolean getUserPushPermissionOnLaunch();

    /**
     * Get the resource id of the item specified as the launcher icon.
     * @return int: the resouce id.
     */
    int getLauncherResourceId();

    /**
     * Get the background color for the launcher background rectangle.
     * @return int: the effective ARGB color.
     */
    int getLauncherBackgroundColor();

    /**
     * Get the application helper.
     * @return CLibraryAppHlpr: the application helper.
     */
    CLibraryAppHlpr getImplementedAppHlpr();

    /**
     * Get the api helper.
     * @return CLibraryApiHlpr: the api helper.
     */
    CLibraryApiHlpr getImplementedApiHlpr();

    /**
     * Get the push helper.
     * @return CLibraryPushHlpr: the push helper.
     */
    CLibraryPushHlpr getImplementedPushHlpr();

    /**
     * Get the class used as the application "main" activity.
     * @return Class<? extends Activity>: the class that extends the Activity Class.
     */
    Class<? extends Activity> getMainAct();

    /**
     * Get the application's package update service.
     * @return Class<? extends CLibraryPackageUpdateService>: the class that extends the 
     * Library package update service.
     */
    Class<? extends CLibraryPackageUpdateService> getPackageUpdateService();

    /**
     * Get the DeviceHlpr.DevicePhoneNumberListener implementation the library should use.
     */
    DeviceHlpr.DevicePhoneNumberListener getImplementedDevicePhoneNumberListener();

}
