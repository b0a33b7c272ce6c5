/*
 * Holds the fixed settings of one named server environment: for each of the three API types (Web,
 * WebMvc, Mobile) a communication key, an iteration count paired with that key, and a base URL
 * format, plus a GCM sender id. All fields are final and set only in the constructor. The three
 * type-based getters share one selection rule: Web and WebMvc get their own values, and every
 * other type falls through to the mobile values. CLibraryAppInfo.getEnvironment returns instances
 * of this class from a map keyed by environment name.
 */
package com.melmeza.clibrary.models;

import com.melmeza.clibrary.enums.EnvironmentApiType;
import com.melmeza.clibrary.enums.EnvironmentEnum;

public class Environment {
    /**
     * The environment enum whose toString gives the type name; if it is null,
     * getEnvironementTypeName throws a NullPointerException.
     */
    private final EnvironmentEnum mEnvironementType;
    private final String mWebAppCommunicationKey;
    private final int mWebAppCommunicationIterations;
    private final String mWebMvcAppCommunicationKey;
    private final int mWebMvcAppCommunicationIterations;
    private final String mMobileAppCommunicationKey;
    private final int mMobileAppCommunicationIterations;
    private final String mWebAppBaseUrlFormat;
    private final String mWebMvcAppBaseUrlFormat;
    private final String mMobileAppBaseUrlFormat;
    private final String mGcmSenderId;

    /**
     * Constructor
     *
     * @param pEnvironmentType                Environment Type
     * @param pWebAppCommunicationKey         Web Key for web app
     * @param pWebAppCommunicationIterations  Web Key Iterations
     * @param pWebMvcAppCommunicationKey      Web Key for web app
     * @param pWebMvcAppCommunicationIterations Web Key Iterations
     * @param pMobileAppCommunicationKey      Mobile Key for mobile app
     * @param pMobileAppCommunicationIterations Mobile Key Iterations
     * @param pWebBaseUrlFormat               Web app base url format
     * @param pWebMvcBaseUrlFormat            Web mvc app base url format
     * @param pMobileBaseUrlFormat            Mobile app base url format
     * @param pGcmSenderId                    GCM SenderID
     */
    public Environment(EnvironmentEnum pEnvironmentType, String pWebAppCommunicationKey, int pWebAppCommunicationIterations, String pWebMvcAppCommunicationKey, int pWebMvcAppCommunicationIterations, String pMobileAppCommunicationKey, int pMobileAppCommunicationIterations, String pWebBaseUrlFormat, String pWebMvcBaseUrlFormat, String pMobileBaseUrlFormat, String pGcmSenderId) {
        mEnvironementType = pEnvironmentType;
        mWebAppCommunicationKey = pWebAppCommunicationKey;
        mWebAppCommunicationIterations = pWebAppCommunicationIterations;
        mWebMvcAppCommunicationKey = pWebMvcAppCommunicationKey;
        mWebMvcAppCommunicationIterations = pWebMvcAppCommunicationIterations;
        mMobileAppCommunicationKey = pMobileAppCommunicationKey;
        mMobileAppCommunicationIterations = pMobileAppCommunicationIterations;
        mWebAppBaseUrlFormat = pWebBaseUrlFormat;
        mWebMvcAppBaseUrlFormat = pWebMvcBaseUrlFormat;
        mMobileAppBaseUrlFormat = pMobileBaseUrlFormat;
        mGcmSenderId = pGcmSenderId;
    }

    public String getEnvironementTypeName() {
        return mEnvironementType.toString();
    }

    /**
     * Picks the key for the API type. The default branch covers Mobile and any other constant, so
     * a new type added to EnvironmentApiType quietly gets the mobile key. A null pType throws a
     * NullPointerException at the enum switch.
     */
    public String getAppCommunicationKey(EnvironmentApiType pType) {
        switch (pType) {
            case Web:
                return mWebAppCommunicationKey;
            case WebMvc:
                return mWebMvcAppCommunicationKey;
            default:
                return mMobileAppCommunicationKey;
        }
    }

    /**
     * Uses the same branches as getAppCommunicationKey, so a key and its iteration count always
     * come from the same API type; for example, WebMvc gets mWebMvcAppCommunicationKey together
     * with mWebMvcAppCommunicationIterations.
     */
    public int getAppCommunicationIterations(EnvironmentApiType pType) {
        switch (pType) {
            case Web:
                return mWebAppCommunicationIterations;
            case WebMvc:
                return mWebMvcAppCommunicationIterations;
            default:
                return mMobileAppCommunicationIterations;
        }
    }

    /**
     * Returns the format string as stored, without filling it in; callers supply the values it
     * expects.
     */
    public String getAppBaseUrlFormat(EnvironmentApiType pType) {
        switch (pType) {
            case Web:
                return mWebAppBaseUrlFormat;
            case WebMvc:
                return mWebMvcAppBaseUrlFormat;
            default:
                return mMobileAppBaseUrlFormat;
        }
    }

    public String getGcmSenderId() {
        return mGcmSenderId;
    }
}
