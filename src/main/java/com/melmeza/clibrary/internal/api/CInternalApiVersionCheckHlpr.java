package com.melmeza.clibrary.internal.api;

import com.melmeza.clibrary.api.CLibraryApiVersionCheckHlpr;
import com.melmeza.clibrary.api.models.ApiResponse;
import com.melmeza.clibrary.enums.CLibraryApiServerCode;
import com.melmeza.clibrary.enums.EnvironmentApiType;
import com.melmeza.clibrary.enums.ICLibraryApiServiceCode;
import com.melmeza.clibrary.logs.LogHlpr;

import org.json.JSONObject;

/**
 * Sends the version-check request and returns the MAC JSON only on success.
 */
public class CInternalApiVersionCheckHlpr extends CLibraryApiVersionCheckHlpr {

    //region constants

    private static final String LOG_TAG = "CInternalApiVersionCheckHlpr";

    private static final String VERSION_CHECK_URL = "alpaca/viper";

    private static final String AVAIABLE_CHECK_ERROR = "Check app versions";

    //endregion

    //region constructor

    public CInternalApiVersionCheckHlpr() {

    }

    //endregion

    //region methods


    /**
     * Return the server's mac json response object
     * @param jsonString String: the json string to send to the server
     * @return JSONObject: the mac json of the response, or null if the call did not succeed
     */
    @Override
    protected JSONObject apiCallGetSuccessMacJson(String jsonString){
        ApiResponse apiResponse = CInternalApiHlpr.getInstance().getApiResponse(
                EnvironmentApiType.Mobile, jsonString, VERSION_CHECK_URL, AVAIABLE_CHECK_ERROR);
        ICLibraryApiServiceCode responseCode = apiResponse.getApiServerCode();
        // Any code other than SUCCESS returns null.
        if (responseCode == CLibraryApiServerCode.SUCCESS) {
            LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Device Registed");
            return apiResponse.getMacJson();
        } else {
            LogHlpr.getInstance().logDebugMessage(LOG_TAG, AVAIABLE_CHECK_ERROR);
            // Callers must handle null for every non-success code.
            return null;
        }
    }

    //endregion
}
