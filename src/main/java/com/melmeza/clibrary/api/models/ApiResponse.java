/*
 * Wraps a JSON payload together with an integer server code, and turns that integer into an
 * ICLibraryApiServiceCode on request.
 */
package com.melmeza.clibrary.api.models;

import com.melmeza.clibrary.enums.CLibraryApiServerCode;
import com.melmeza.clibrary.enums.ICLibraryApiServiceCode;

import org.json.JSONObject;

public class ApiResponse {

    private JSONObject mMacJson;
    private int mApiServerCodeInt;

    public ApiResponse( final JSONObject _macJson, final int _apiServerCode ) {
        mMacJson = _macJson;
        mApiServerCodeInt = _apiServerCode;
    }

    public JSONObject getMacJson() {
        return mMacJson;
    }

    protected int getApiServerCodeInt() {
        return mApiServerCodeInt;
    }

    /**
     * Converts on each call through CLibraryApiServerCode.fromValue rather than storing the enum,
     * so a subclass overriding getApiServerCodeInt changes what this returns.
     */
    public < T > ICLibraryApiServiceCode getApiServerCode() {
        return CLibraryApiServerCode.fromValue(getApiServerCodeInt());
    }

}
