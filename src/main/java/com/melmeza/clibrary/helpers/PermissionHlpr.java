package com.melmeza.clibrary.helpers;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.models.AppPermissionModel;
import com.melmeza.clibrary.models.CLibraryAppInfo;
import com.melmeza.clibrary.models.RequiredPermissionsResultModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static checks of runtime permissions against the app's declared permission map.
 */
public class PermissionHlpr {

    private static final String PERMISSION_REASON_PERMISSION_NAME_FORMAT = "* %s - %s (%s)\n\n";

    /**
     * Checks whether the Phone Permissions have been granted.
     *
     * @return Indicates if the Phone Number Permission has been Granted.
     */
    public static boolean checkHasPhonePermission() {

        List<String> listPermission = new ArrayList<>();

        // READ_PHONE_NUMBERS is checked only above Q. On Q and below, only READ_PHONE_STATE is
        // checked.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            listPermission.add(Manifest.permission.READ_PHONE_NUMBERS);
        }

        listPermission.add(Manifest.permission.READ_PHONE_STATE);

        // Starts true, and the &= requires every listed permission to be granted.
        boolean isGranted = true;

        for (String permission : listPermission) {
            isGranted &= PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(CLibraryAppHlpr.getInstance().getApp(), permission);
        }

        return isGranted;
    }

    /**
     * This method checks for all the permissions that are required to run and provides a String of all the permissions,
     * the permission reasons, and a boolean indicating if any of the required permissions are missing.
     *
     * @param isOrderRespectedForRequest boolean flag to determine if the permission reason and permission name lists are built
     * @return RequiredPermissionsResultModel - list of all missing permissions
     */
    public static RequiredPermissionsResultModel checkRequiredPermissions(boolean isOrderRespectedForRequest){
        boolean missingRequiredPermissions = false;
        String permissionReasonListString = "";
        String requiredPermissionList = "";
        String strTitleReason;

        CLibraryAppInfo appInfo =  CLibraryAppHlpr.getInstance().getApp().getAppInfo();


        Map<String, AppPermissionModel> appPermissions = appInfo.getAppPermissions();

        // A null map gives no missing permissions and empty strings.
        if(appPermissions != null){
            for (Map.Entry<String, AppPermissionModel> entry : appPermissions.entrySet()) {
                AppPermissionModel appPermission = entry.getValue();
                if (appPermission.getIsRequiredToRun()) {
                    String appPermissionString = appPermission.getAppPermission();

                    if(PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(CLibraryAppHlpr.getInstance().getApp(), appPermissionString)){
                        missingRequiredPermissions = true;
                        // When the flag is false, only the missing flag is computed and both
                        // strings stay empty. Entries follow the map's iteration order.
                        if (isOrderRespectedForRequest) {
                            strTitleReason = String.format(PERMISSION_REASON_PERMISSION_NAME_FORMAT, appPermission.getRequestTitle(), appPermission.getReasonMessage(), appPermission.getTitle());
                            permissionReasonListString += strTitleReason;
                            // Each name is followed by a comma, e.g. "A,B,". AsyncCheck splits the
                            // list on commas.
                            requiredPermissionList += appPermissionString + ",";
                        }
                    }
                }
            }
        }

        return new RequiredPermissionsResultModel(missingRequiredPermissions, permissionReasonListString, requiredPermissionList);
    }

}
