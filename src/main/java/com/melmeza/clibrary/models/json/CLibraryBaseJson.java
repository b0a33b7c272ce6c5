/*
 * Holds the fields shared by the device payloads. Each constructor goes through createBase, which
 * takes the device identifier, phone number and auth identifier from DeviceHlpr and the auth code
 * from CLibraryAppHlpr. It also sets the remote-debug flag from the app info and stores the
 * caller's timestamp, and subclasses add their own fields on top.
 */
package com.melmeza.clibrary.models.json;

import com.melmeza.clibrary.api.CLibraryApiHlpr;
import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.enums.Debug;
import com.melmeza.clibrary.helpers.DeviceHlpr;

public class CLibraryBaseJson {

    public CLibraryBaseJson(int deviceStatusId, long date) {
        createBase(date);
        this.deviceStatusId = deviceStatusId;
    }

    /**
     * deviceStatusId keeps its default of 0 with this constructor.
     */
    public CLibraryBaseJson(long date) {
        createBase(date);
    }

    private void createBase(long date){
        DeviceHlpr deviceHlpr = DeviceHlpr.getInstance();
        this.deviceIdentifier = deviceHlpr.getDeviceIdentifier();
        this.phoneNumber = deviceHlpr.getDevicePhoneNumber();
        this.authIdentifier = deviceHlpr.getAuthIdentifier();
        this.authCode = CLibraryAppHlpr.getInstance().getAppAuthCode();

        // isRemoteDebug is true only when the app info reports Debug.Yes; any other result gives
        // false.
        if (CLibraryAppHlpr.getInstance().getApp().getAppInfo()
                .getIsDebugRemote(false) == Debug.Yes) {
            this.isRemoteDebug = true;
        } else {
            this.isRemoteDebug = false;
        }

        this.date = date;
    }

    private String deviceIdentifier;
    private String phoneNumber;
    private String authIdentifier;
    private String authCode;
    /**
     * Field initializers run before the constructor body, so platform is set for every constructor
     * and subclass.
     */
    private String platform = CLibraryApiHlpr.API_PLATFORM;
    private boolean isRemoteDebug;
    private int deviceStatusId;
    private long date;

    public long getDate() {
        return date;
    }
}
