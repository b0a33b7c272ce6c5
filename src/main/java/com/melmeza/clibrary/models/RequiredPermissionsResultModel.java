package com.melmeza.clibrary.models;

/**
 * Immutable result of checking the app's required permissions.
 */
public class RequiredPermissionsResultModel {
    private final boolean mMissingRequiredPermissions;
    private final String mPpermissionReasonListString;
    /**
     * Both lists are single Strings rather than collections. Their format is set by whoever builds
     * the result.
     */
    private final String mRequiredPermissionList;

    /**
     * Result object for getting a list of required permissions
     *
     * @param pMissingRequiredPermissions If we are missing any required permssions
     * @param pPpermissionReasonListString Alert string to user about what changes they should make
     * @param pRequiredPermissionList List of permissions to request
     */
    public RequiredPermissionsResultModel(boolean pMissingRequiredPermissions, String pPpermissionReasonListString, String pRequiredPermissionList) {
        mMissingRequiredPermissions = pMissingRequiredPermissions;
        mPpermissionReasonListString = pPpermissionReasonListString;
        mRequiredPermissionList = pRequiredPermissionList;
    }

    public boolean getMissingRequiredPermissions() {
        return mMissingRequiredPermissions;
    }

    public String getPermissionReasonListString() {
        return mPpermissionReasonListString;
    }

    public String getRequiredPermissionList() {
        return mRequiredPermissionList;
    }
}
