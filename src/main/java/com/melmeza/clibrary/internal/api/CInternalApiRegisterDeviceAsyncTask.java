/*
 * Handles the internal backend's device-registration calls for the library's register-device task.
 * getRegisterDeviceJsonStr and getCheckRegisterDeviceJsonStr take their payloads from the
 * CLibraryJsonHlpr singleton. registerApiCall and checkRegisterApiCall each post a payload to
 * their own relative path with EnvironmentApiType.Mobile, through the CInternalApiHlpr singleton,
 * and reduce the reply to a boolean.
 */
package com.melmeza.clibrary.internal.api;

import android.app.Activity;

import com.melmeza.clibrary.api.CLibraryApiRegisterDeviceAsyncTask;
import com.melmeza.clibrary.api.models.ApiResponse;
import com.melmeza.clibrary.enums.CLibraryApiServerCode;
import com.melmeza.clibrary.enums.EnvironmentApiType;
import com.melmeza.clibrary.enums.ICLibraryApiServiceCode;
import com.melmeza.clibrary.helpers.CLibraryJsonHlpr;
import com.melmeza.clibrary.logs.LogHlpr;

public class CInternalApiRegisterDeviceAsyncTask extends CLibraryApiRegisterDeviceAsyncTask{

    private static final String LOG_TAG = "CInternalApiRegisterDeviceAsyncTask";

    /**
     * Relative endpoint paths passed as the url argument; registering and checking use different
     * paths.
     */
    private static final String REGISTER_DEVICE_URL = "alpaca/rabbit";
    private static final String CHECK_REGISTER_DEVICE_URL = "alpaca/rat";

    /**
     * Both arguments go straight to the base task, and this class adds no state beyond its
     * constants.
     */
    public CInternalApiRegisterDeviceAsyncTask(Activity activity, Listener caller) {
        super(activity, caller);
    }

    /**
     * Register the device.
     * @param jsonStr String: the string of json data.
     * @return boolean: flag indicating if the device is successfully registered.
     */
    @Override
    protected boolean registerApiCall(String jsonStr) {
        // Only SUCCESS yields true; any other server code, such as the auth, MAC or general error
        // codes, yields false.
        boolean rtn = false;
        ApiResponse apiResponse = CInternalApiHlpr.getInstance().getApiResponse(
                EnvironmentApiType.Mobile, jsonStr, REGISTER_DEVICE_URL, "Register device");
        // The code is compared by identity with the enum constant, so a match needs the SUCCESS
        // instance itself.
        ICLibraryApiServiceCode responseCode = apiResponse.getApiServerCode();
        if(responseCode == CLibraryApiServerCode.SUCCESS){
            rtn = true;
            LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Device Registed");
        }else{
            LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Device NOT Registed");
        }

        return rtn;
    }

    /**
     * Check if a device is registered.
     * @param jsonStr String: the string of json data.
     * @return boolean: flag indicating if the device is registered.
     */
    @Override
    protected boolean checkRegisterApiCall(String jsonStr) {
        // Follows registerApiCall but uses the check path; because only SUCCESS gives true, a
        // failed request also reads as not registered.
        boolean rtn = false;
        ApiResponse apiResponse = CInternalApiHlpr.getInstance().getApiResponse(
                EnvironmentApiType.Mobile, jsonStr, CHECK_REGISTER_DEVICE_URL, "Check register device");
        ICLibraryApiServiceCode responseCode = apiResponse.getApiServerCode();
        if(responseCode == CLibraryApiServerCode.SUCCESS){
            rtn = true;
            LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Device IS Registed");
        }else{
            LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Device IS NOT Registed");
        }

        return rtn;
    }

    @Override
    protected String getRegisterDeviceJsonStr(){
        // The payload is built by the CLibraryJsonHlpr singleton and is returned unchanged.
        return CLibraryJsonHlpr.getInstance().getRegDeviceJsonString();
    }

    @Override
    protected String getCheckRegisterDeviceJsonStr(){
        return CLibraryJsonHlpr.getInstance().getCheckRegDeviceJsonString();
    }
}
