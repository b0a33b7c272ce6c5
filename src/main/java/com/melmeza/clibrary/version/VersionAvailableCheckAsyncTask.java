/*
 * Checks whether a newer version is available, on demand or in the background. When the throttle
 * allows, it fetches available-update info from the server. A BELOW_AVAILABLE result goes to
 * handleUpgrade. Anything else, including a failed fetch, leads to a No Update Available dialog
 * for foreground checks and to nothing for background ones. When the throttle blocks the check,
 * nothing is shown and the listener is not called.
 */
package com.melmeza.clibrary.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melmeza.clibrary.api.CLibraryApiHlpr;
import com.melmeza.clibrary.models.CLibraryAppInfo;
import com.melmeza.clibrary.models.UpdateInfo;

import java.util.Calendar;

/////////////////////////////////////////////////////////////////////////
// define VersionAvailableCheckAsyncTask class
/////////////////////////////////////////////////////////////////////////
public class VersionAvailableCheckAsyncTask extends BaseVersionCheckAsyncTask {
    // variables
    private static final String NO_NEW_AVAILABLE_MESSAGE_FORMAT =
            "No new version of the %s app is available.";

    /////////////////////////////////////////////////////////////////////////
    // construcotr
    /////////////////////////////////////////////////////////////////////////
    public VersionAvailableCheckAsyncTask(Activity pAct, boolean pIsBackgroundCheck, Listener pListener) {
        super(pAct, pIsBackgroundCheck, pListener);
    }

    /////////////////////////////////////////////////////////////////////////
    // doInBackground
    /////////////////////////////////////////////////////////////////////////
    @Override
    protected Void doInBackground(Void... params) {
        // Throttled: within two hours of the last successful fetch, this does nothing.
        if (checkLastTimeout()) {
            availableCheck(getIsBackgroundCheck());
        }

        return null;
    }

    /////////////////////////////////////////////////////////////////////////
    // showNewNotAvailable
    /////////////////////////////////////////////////////////////////////////
    private void showNewNotAvailable(boolean isBackgroundCheck) {
        // Background checks end silently when there is no update.
        if (!isBackgroundCheck) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("No Update Available");
            builder.setMessage(String.format(NO_NEW_AVAILABLE_MESSAGE_FORMAT,
                    CLibraryAppInfo.getInstance().getAppName()));
            builder.setCancelable(false);
            builder.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Ok ends the check and notifies the listener through the base class.
                            handleVersionCheckDone();
                        }
                    });

            // notify the thread that an update dialog is ready to be shown, by invoking
            // #onProgressUpdate()
            publishProgress(builder);
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // availableCheck
    /////////////////////////////////////////////////////////////////////////
    private void availableCheck(boolean pIsBackgroundCheck) {
        // get the update info from the server
        UpdateInfo updateInfo =
                CLibraryApiHlpr.getInstance().getApiVersionCheckHlpr().getAvailableUpdateInfo();

        boolean wasNotified = false; // assume update notification is needed

        // A null result means the fetch failed; the date is not saved, so the next call tries
        // again.
        if (updateInfo != null) {
            // save the last check date
            setLastCheckDate(Calendar.getInstance());

            // Only BELOW_AVAILABLE counts as an update here; every other type leads to the
            // no-update message.
            if (updateInfo.getVersionType() == UpdateInfo.VersionType.BELOW_AVAILABLE) {
                handleUpgrade(updateInfo, pIsBackgroundCheck);
                wasNotified = true; // notification has been handled
            }
        }

        // if there was no update
        if (!wasNotified) {
            showNewNotAvailable(pIsBackgroundCheck);
        }
    }
}
