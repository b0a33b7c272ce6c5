/*
 * Pairs a boolean flag, telling whether a result came from an API response, with a long insert id;
 * the constructor sets both and plain getters expose them.
 */
package com.melmeza.clibrary.api.models;

public class ApiServiceResponse {

    boolean mIsApiResponse;
    long mInsertId;

    public ApiServiceResponse( final boolean _isApiResponse, final long _insertId ) {
        mIsApiResponse = _isApiResponse;
        mInsertId = _insertId;
    }

    public boolean getIsApiResponse() {
        return mIsApiResponse;
    }

    public long getInsertId() {
        return mInsertId;
    }

}
