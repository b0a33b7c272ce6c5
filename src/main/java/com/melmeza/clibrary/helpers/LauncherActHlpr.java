/*
 * Runs the startup checks for a launcher activity. checkRequirements first confirms Google Play
 * Services, then starts a background task that finds which required permissions are not granted.
 * If any are missing, a non-cancelable dialog explains them and its button requests them all under
 * one request code; if none are missing and a network is connected, the version check starts. The
 * permission reply comes back through handleRequestPermissionsResult, which lists every required
 * permission still denied and offers to close the app or open its settings; otherwise it moves on
 * to the version check when onePermissionCheck is set. The dialog and the task are kept in fields
 * so that onDestroy can cancel them.
 */
package com.melmeza.clibrary.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melmeza.clibrary.activities.LauncherAct;
import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.googleplayservices.GooglePlayServicesHlpr;
import com.melmeza.clibrary.models.AppPermissionModel;
import com.melmeza.clibrary.models.CLibraryAppInfo;
import com.melmeza.clibrary.models.RequiredPermissionsResultModel;
import com.melmeza.clibrary.version.VersionCurrentCheckAsyncTask;
import com.melmeza.clibrary.version.VersionHlpr;

import java.util.HashMap;
import java.util.Map;

public class LauncherActHlpr {

    /**
     * Links the requestPermissions call in onProgressUpdate to handleRequestPermissionsResult;
     * replies with any other code are ignored and return false.
     */
    private static final int ALL_REQUIRED_PERMISSIONS_REQUEST_CODE = 88;

    private static final String PERMISSION_REASON_MESSAGE_FORMAT = "The following Permissions are\nREQUIRED to run %s. You will receive a prompt for each Permission.\n\n%s";
    private static final String PERMISSION_REQUIRED_PERMISSION_NAME_FORMAT = "* %s\n\n";
    private static final String PERMISSION_REQUIRED_MESSAGE_FORMAT = "The following Permissions are\nREQUIRED to run %s.\n\n%sPlease tap 'Settings' to enable the Permissions.";
    private static final String PERMISSION_NEEDED_TITLE_VALUE = "Required Permissions";

    /**
     * Holds the dialog shown most recently, either the request prompt or the denial dialog; the
     * button handlers cancel it through this field.
     */
    private AlertDialog mPermissionDialog;
    private AsyncCheck mAsyncCheck;


    /**
     * Each call builds a new object, so the dialog and task fields exist only in the instance the
     * caller keeps, and onDestroy must be called on that same one.
     */
    public static LauncherActHlpr getInstance() {
        return new LauncherActHlpr();
    }

    /**
     * Cancels any open dialog and interrupts the pending task, then lets VersionHlpr tear down its
     * own work.
     */
    public void onDestroy() {
        if (mPermissionDialog != null) {
            mPermissionDialog.cancel();
        }

        if (mAsyncCheck != null) {
            mAsyncCheck.cancel(true);
        }

        VersionHlpr.getInstance().onDestory();
    }


    /**
     * Checks for the on Request Permission Results Codes. If the Permission State returns false than
     * notifies client.
     */
    public boolean handleRequestPermissionsResult(final LauncherAct launcherAct, int requestCode, String[] permissions, int[] grantResults, boolean onePermissionCheck, final VersionCurrentCheckAsyncTask.Listener listener) {
        // Stays false unless no required permission is missing and onePermissionCheck is set.
        boolean bResult = false;
        String strTitle;
        final CLibraryAppInfo appInfo = CLibraryAppHlpr.getInstance().getApp().getAppInfo();
        final Map<String, AppPermissionModel> mapPermission = appInfo.getAppPermissions();
        // Copy of the configured permissions; the first loop removes denied entries from it, so
        // the second loop rechecks only permissions not already listed and none appear twice.
        Map<String, AppPermissionModel> mapTempPermission = new HashMap<>();
        mapTempPermission.putAll(mapPermission);
        boolean bNotifyPermission = false;


        String strMessage;


        if (requestCode == ALL_REQUIRED_PERMISSIONS_REQUEST_CODE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0) {
                int nIndex = 0;
                AppPermissionModel appPermission;
                strMessage = "";
                for (int iResult : grantResults) {
                    if (iResult != PackageManager.PERMISSION_GRANTED) {
                        // permissions and grantResults are parallel arrays, so nIndex pairs each
                        // result with its name; this relies on every requested name being a key in
                        // the app's permission map.
                        appPermission = mapPermission.get(permissions[nIndex]);
                        mapTempPermission.remove(permissions[nIndex]);
                        if (appPermission.getIsRequiredToRun()) {
                            strMessage += String.format(PERMISSION_REQUIRED_PERMISSION_NAME_FORMAT, appPermission.getTitle());
                            bNotifyPermission = true;
                        }
                    }
                    nIndex++;
                }
            } else {
                strMessage = "Permission Mismatch! Please contact support!";
            }

            int nIndex = 0;
            // Rechecks the live state of the remaining required permissions, covering ones not in
            // this reply. Example: CAMERA and LOCATION are both required and the reply denies only
            // CAMERA; CAMERA is listed above and removed from the copy, then LOCATION is checked
            // here and, if not granted, appended, so the message lists both.
            for (Map.Entry<String, AppPermissionModel> entry : mapTempPermission.entrySet()) {
                AppPermissionModel appPermission = entry.getValue();
                if (appPermission.getIsRequiredToRun()) {
                    if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(launcherAct, appPermission.getAppPermission())) {
                        // Replaces only the cancelled-request text, not the names denied above.
                        if (nIndex == 0 && !bNotifyPermission) {
                            strMessage = "";
                        }
                        strMessage += String.format(PERMISSION_REQUIRED_PERMISSION_NAME_FORMAT, appPermission.getTitle());
                        nIndex++;
                        bNotifyPermission = true;
                    }
                }
            }

            // Any required permission still missing stops startup at this dialog, and the method
            // returns false.
            if (bNotifyPermission) {
                AlertDialog.Builder builder = new AlertDialog.Builder(launcherAct);
                strTitle = PERMISSION_NEEDED_TITLE_VALUE;
                strMessage = String.format(PERMISSION_REQUIRED_MESSAGE_FORMAT, appInfo.getAppName(), strMessage);

                builder.setTitle(strTitle);
                builder.setMessage(strMessage);
                // Not cancelable, so the user has to pick one of the two buttons.
                builder.setCancelable(false);
                builder.setPositiveButton("Close App", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPermissionDialog.cancel();
                        launcherAct.finish();
                    }
                });
                builder.setNegativeButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's details page in system settings, then finishes the
                        // launcher activity.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,Uri.parse("package:" + launcherAct.getPackageName()));

                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // NEW_TASK opens the settings screen in its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        launcherAct.startActivity(intent);
                        launcherAct.finish();
                    }
                });
                mPermissionDialog = builder.create();
                mPermissionDialog.show();
                bResult = false;
            } else if (onePermissionCheck) {
                onRequirementsCheckDone(launcherAct, listener);
                bResult = true;
            }
        }

        return bResult;
    }

    /**
     * Called from the background task when no permission is missing and from the result handler
     * after all are granted.
     */
    private void onRequirementsCheckDone(LauncherAct launcherAct, VersionCurrentCheckAsyncTask.Listener listener) {
        VersionHlpr.getInstance().currentCheck(launcherAct, false, listener);
    }

    /** Checks the Google Play Services.
     *
     * @return indicates if the SUCCESS.
     */
    private boolean checkGooglePlayServices(Activity activity) {
        return GooglePlayServicesHlpr.getInstance().checkPlayServices(activity);
    }


    /**
     * When the Play Services check fails, no task starts and mAsyncCheck keeps its previous value.
     */
    public void checkRequirements(LauncherAct launcherAct, boolean isNetworkConnected, VersionCurrentCheckAsyncTask.Listener listener) {

        if (checkGooglePlayServices(launcherAct)) {
            mAsyncCheck = new AsyncCheck(launcherAct, isNetworkConnected, listener);
            mAsyncCheck.execute();
        }
    }

    /**
     * The progress type carries the missing-permission result from the background thread to
     * onProgressUpdate, which runs on the UI thread, where dialogs can be shown.
     */
    private class AsyncCheck extends AsyncTask<Void, RequiredPermissionsResultModel, Void> {

        private final LauncherAct mLauncherAct;
        private final boolean mIsNetworkConnected;
        private final VersionCurrentCheckAsyncTask.Listener mListener;

        private AsyncCheck(LauncherAct launcherAct, boolean isNetworkConnected, VersionCurrentCheckAsyncTask.Listener listener) {
            mLauncherAct = launcherAct;
            mIsNetworkConnected = isNetworkConnected;
            mListener = listener;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Passing true makes PermissionHlpr build the reason text and the comma-joined
            // permission list; with false both would stay empty.
            RequiredPermissionsResultModel resultModel = PermissionHlpr.checkRequiredPermissions(true);

            if (resultModel.getMissingRequiredPermissions()) {
                publishProgress(resultModel);
            } else if (mIsNetworkConnected) {
                onRequirementsCheckDone(mLauncherAct, mListener);
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(RequiredPermissionsResultModel... values) {
            // The list ends with a comma, and String.split drops the trailing empty entry, so
            // "a,b," yields two names.
            final String[] strPermissions = values[0].getRequiredPermissionList().split(",");

            AlertDialog.Builder builder = new AlertDialog.Builder(mLauncherAct);

            builder.setTitle(PERMISSION_NEEDED_TITLE_VALUE);
            builder.setMessage(String.format(PERMISSION_REASON_MESSAGE_FORMAT, CLibraryAppHlpr.getInstance().getApp().getAppInfo().getAppName(), values[0].getPermissionReasonListString()));
            builder.setCancelable(false);
            builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mPermissionDialog.cancel();
                    // Asks for every missing permission at once under the shared code, which lets
                    // handleRequestPermissionsResult recognize the reply.
                    ActivityCompat.requestPermissions(mLauncherAct, strPermissions, ALL_REQUIRED_PERMISSIONS_REQUEST_CODE);
                }
            });
            mPermissionDialog = builder.create();
            mPermissionDialog.show();
        }


    }

}
