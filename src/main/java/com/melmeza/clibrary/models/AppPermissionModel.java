package com.melmeza.clibrary.models;

/**
 * Immutable description of one app permission and the texts shown to the user when requesting it.
 */
public class AppPermissionModel {
    private final String mAppPermission;
    private final String mTitle;
    private final String mRequestTitle;
    private final String mReasonMessage;
    private final boolean mIsRequiredToRun;

    /**
     * Constructor
     *
     * @param pAppPermission App Permission String value
     * @param pTitle         Title of the permission
     * @param pRequestTitle  Title when being requested
     * @param pReasonMessage Message reason for permission
     * @param pIsRequiredToRun If requre to run the app
     */
    public AppPermissionModel(String pAppPermission, String pTitle, String pRequestTitle, String pReasonMessage, boolean pIsRequiredToRun) {
        mAppPermission = pAppPermission;
        mTitle = pTitle;
        mRequestTitle = pRequestTitle;
        mReasonMessage = pReasonMessage;
        mIsRequiredToRun = pIsRequiredToRun;
    }

    public String getAppPermission() {
        return mAppPermission;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getRequestTitle() {
        return mRequestTitle;
    }

    public String getReasonMessage() {
        return mReasonMessage;
    }

    /**
     * True marks the permission as needed for the app to run rather than optional.
     */
    public boolean getIsRequiredToRun() {
        return mIsRequiredToRun;
    }
}
