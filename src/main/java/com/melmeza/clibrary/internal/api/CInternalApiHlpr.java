/*
 * Binds the library's generic API helper to the internal backend. It hands out the internal
 * device-registration task and version-check helper, offers three public entry points that forward
 * to inherited clear-response methods, and maps service codes onto CLibraryApiServerCode
 * constants. The class is declared abstract, so only a subclass can be instantiated.
 */
package com.melmeza.clibrary.internal.api;

import android.app.Activity;

import com.melmeza.clibrary.api.CLibraryApiHlpr;
import com.melmeza.clibrary.api.CLibraryApiRegisterDeviceAsyncTask;
import com.melmeza.clibrary.api.CLibraryApiVersionCheckHlpr;
import com.melmeza.clibrary.api.models.ApiResponse;
import com.melmeza.clibrary.enums.CLibraryApiServerCode;
import com.melmeza.clibrary.enums.EnvironmentApiType;
import com.melmeza.clibrary.enums.ICLibraryApiServiceCode;

import org.json.JSONObject;

public abstract class CInternalApiHlpr extends CLibraryApiHlpr {

    /**
     * Each call builds a new task bound to the given activity and listener; no instance is shared
     * between calls.
     */
    @Override
    public CLibraryApiRegisterDeviceAsyncTask getCLibraryApiRegisterDeviceAsyncTask(
            Activity activity,
            CLibraryApiRegisterDeviceAsyncTask.Listener listener) {
        return new CInternalApiRegisterDeviceAsyncTask(activity, listener);
    }

    /**
     * Returns a new CInternalApiVersionCheckHlpr on every call; that helper posts to its own
     * version-check path.
     */
    @Override
    public CLibraryApiVersionCheckHlpr getApiVersionCheckHlpr(){
        return new CInternalApiVersionCheckHlpr();
    }

    /**
     * The three getClear* methods differ only in payload form (JSONObject or raw string) and
     * return type, and each passes its arguments unchanged to the inherited method with the
     * matching signature.
     */
    public JSONObject getClearApiJsonResponse(
        EnvironmentApiType apiType,
        JSONObject jsonObject,
        String url,
        String errorMessage) {
        return getClearApiJson(apiType, jsonObject, url, errorMessage);
    }

    public JSONObject getClearApiJsonResponse(
        EnvironmentApiType apiType,
        String data,
        String url,
        String errorMessage){
        return getClearApiJson(apiType, data, url, errorMessage);
    }

    public String getClearApiStrResponse(
            EnvironmentApiType apiType,
            JSONObject jsonObject,
            String url,
            String errorMessage) {
        return getClearApiStr(apiType, jsonObject, url, errorMessage);
    }


    //region abstract methods

    @Override
    protected <T> ICLibraryApiServiceCode getApiServiceCodeSuccess(){
        // The four fixed-outcome getters each return a CLibraryApiServerCode constant, so identity
        // comparisons against those constants, as the register task makes, can match.
        return CLibraryApiServerCode.SUCCESS;
    }

    @Override
    protected <T> ICLibraryApiServiceCode getApiServiceCodeMacError(){
        return CLibraryApiServerCode.MAC_ERROR;
    }

    @Override
    protected <T> ICLibraryApiServiceCode getApiServiceCodeAuthError(){
        return CLibraryApiServerCode.AUTH_ERROR;
    }

    @Override
    protected <T> ICLibraryApiServiceCode getApiServiceCodeGeneralError(){
        return CLibraryApiServerCode.GENERAL_ERROR;
    }

    @Override
    protected ApiResponse getApiResponse(JSONObject json, int serverCode) {
        // Wraps the parsed JSON together with the server code.
        return new ApiResponse(json, serverCode);
    }

    /**
     * Get a API Service Code Object
     * @param code int: the service code
     * @return ICLibraryApiServiceCode: the interface object that represents the code received.
     */
    @Override
    protected <T> ICLibraryApiServiceCode getApiServiceCode(int code){
        // Numeric server codes are translated by CLibraryApiServerCode.fromValue, which keeps the
        // code-to-constant mapping in the enum.
        return CLibraryApiServerCode.fromValue(code);
    }

    //endregion
}
