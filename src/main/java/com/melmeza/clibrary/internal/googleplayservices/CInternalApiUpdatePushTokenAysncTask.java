/*
 * Sends the device's push token to the server's mobile API. The JSON body is built from the token
 * by the library JSON helper, and apiCall posts it through CInternalApiHlpr and reports the
 * outcome as a boolean. If the app has no auth code yet, apiCall blocks the calling thread for ten
 * seconds before sending, and it checks only once.
 */
package com.melmeza.clibrary.internal.googleplayservices;

import com.melmeza.clibrary.enums.CLibraryApiServerCode;
import com.melmeza.clibrary.enums.EnvironmentApiType;
import com.melmeza.clibrary.googleplayservices.CLibraryApiUpdatePushTokenAsyncTask;
import com.melmeza.clibrary.helpers.CLibraryJsonHlpr;
import com.melmeza.clibrary.helpers.GenHlpr;
import com.melmeza.clibrary.internal.api.CInternalApiHlpr;
import com.melmeza.clibrary.internal.app.CInternalAppHlpr;
import com.melmeza.clibrary.logs.LogHlpr;

public class CInternalApiUpdatePushTokenAysncTask extends
        CLibraryApiUpdatePushTokenAsyncTask {

    private static final String LOG_TAG = "CInternalApiUpdatePushTokenAysncTask";
    /**
     * Relative path passed to getApiResponse together with the Mobile environment type.
     */
    private static final String TOKEN_UPDATE_URL = "alpaca/tiger";

    @Override
    protected String getUpdatePushTokenJsonStr(String pushToken) {

        return CLibraryJsonHlpr.getInstance().getPushTokenDeviceJsonString(pushToken);
    }

    @Override
    protected boolean apiCall(String pushToken, String jsonStr) {

        // Give the app a chance to obtain its auth code before calling the server
        if(GenHlpr.getInstance().isStrEmpty(
                CInternalAppHlpr.getInstance().getAppAuthCode())) {

            try {
                // There is a single wait, and the request is sent afterwards whether or not an
                // auth code has appeared.
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and is only logged, and the API call still goes
                // ahead.
                LogHlpr.getInstance().logErrorMessage(LOG_TAG,
                        "Token Update waiting for AuthCode", e, true);
            }
        }

        // Only a SUCCESS server code returns true, and every other code returns false.
        if(
            CInternalApiHlpr.getInstance().getApiResponse(
                    EnvironmentApiType.Mobile, jsonStr, TOKEN_UPDATE_URL, "Update push token")
                    .getApiServerCode() == CLibraryApiServerCode.SUCCESS) {
            LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Push Token Updated");
            return true;
        }

        LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Push Token NOT Updated");
        return false;
    }
}
