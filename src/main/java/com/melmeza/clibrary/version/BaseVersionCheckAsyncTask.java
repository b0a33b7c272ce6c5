/*
 * Base AsyncTask for version checks. A subclass's doInBackground fetches update info and passes it
 * to handleUpgrade. That method either posts a notification for background checks or builds an
 * upgrade dialog for foreground ones. Dialog builders are made on the worker thread and sent
 * through publishProgress, so onProgressUpdate creates and shows them on the UI thread. Install
 * starts a DownloadManager, while Not Now ends the check through handleVersionCheckDone and the
 * listener. mLastCheckDate, kept per instance, lets checkLastTimeout skip a check that succeeded
 * within the last two hours. onCancelled closes the dialog and stops any running download.
 */
package com.melmeza.clibrary.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.melmeza.clibrary.activities.VersionAct;
import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.helpers.GenHlpr;
import com.melmeza.clibrary.models.CLibraryAppInfo;
import com.melmeza.clibrary.models.UpdateInfo;

import java.util.Calendar;

/////////////////////////////////////////////////////////////////////////
// define BaseVersionCheckAsyncTask class
/////////////////////////////////////////////////////////////////////////
public abstract class BaseVersionCheckAsyncTask extends AsyncTask<Void, AlertDialog.Builder, Void> {
    // variables
    private static final String FORCE_UPGRADE_MESSAGE_FORMAT =
            "Your version of the %s app is no longer supported. Download now to continue using this app.";
    /**
     * Both formats take the app name as their only %s argument.
     */
    private static final String UPGRADE_MESSAGE_FORMAT =
            "A newer version of the %s app is available. Download now!";
    /**
     * The id is fixed, so each new update notification replaces the previous one instead of
     * stacking.
     */
    private static final int NOTIFICATION_ID = 32532532;
    private static final String NOTIFICATION_CHANNEL_ID = "version_update";

    // interface
    public interface Listener {
        /**
         * onVersionCheckDone fires from handleVersionCheckDone; onShowVersionDialog fires after a
         * dialog is shown.
         */
        void onVersionCheckDone();
        void onShowVersionDialog();
    }

    // constants
    private static final int UPDATE_TIMEOUT_SECONDS = 60 * 60 * 2; // 2 hours

    // members
    private final Activity mAct;
    /**
     * When true, handleUpgrade posts a notification instead of a dialog.
     */
    private final boolean mIsBackgroundCheck;
    /**
     * This is set only when Install is tapped, and onCancelled uses it to stop that download.
     */
    private DownloadManager mDownloadManager;
    /**
     * Null means no successful check yet, which checkLastTimeout treats as due.
     */
    private Calendar mLastCheckDate = null;
    /**
     * Assigned in onProgressUpdate; it is dismissed by handleVersionCheckDone or cancelled by
     * onCancelled.
     */
    private AlertDialog mVersionDialog = null;
    /**
     * May be null; every use checks for null first.
     */
    private Listener mListener;

    /////////////////////////////////////////////////////////////////////////
    // constructor
    /////////////////////////////////////////////////////////////////////////
    public BaseVersionCheckAsyncTask(Activity pAct, boolean pIsBackgroundCheck, Listener pListener) {
        mIsBackgroundCheck = pIsBackgroundCheck;
        mAct = pAct;
        mListener = pListener;
    }

    /////////////////////////////////////////////////////////////////////////
	// getActivity
	/////////////////////////////////////////////////////////////////////////
	protected Activity getActivity() {
		return mAct;
	}

    /////////////////////////////////////////////////////////////////////////
    // getIsBackgroundCheck
    /////////////////////////////////////////////////////////////////////////
    protected boolean getIsBackgroundCheck() {
        return mIsBackgroundCheck;
    }

    /////////////////////////////////////////////////////////////////////////
    // getListener
    /////////////////////////////////////////////////////////////////////////
    protected Listener getListener() {
        return mListener;
    }

    // - so we can override this listener in our derived class
    protected void setBaseListener(Listener listener) {
        mListener = listener;
    }

    /////////////////////////////////////////////////////////////////////////
    // setLastCheckDate
    /////////////////////////////////////////////////////////////////////////
    protected void setLastCheckDate(Calendar pValue) {
        // Subclasses call this only when the server returned update info, so a failed fetch does
        // not delay the next try.
        mLastCheckDate = pValue;
    }

    /////////////////////////////////////////////////////////////////////////
    // checkLastTimeout
    /////////////////////////////////////////////////////////////////////////
    protected boolean checkLastTimeout() {
        boolean result = false; // assume failure

        Calendar expiresDate = Calendar.getInstance();
        // The cutoff is now minus 7200 seconds. For example, at 14:00 the cutoff is 12:00, so a
        // last check at 11:59 is due and one at 12:30 is not.
        expiresDate.add(Calendar.SECOND, -UPDATE_TIMEOUT_SECONDS);

        // before() is strict, so a check exactly at the cutoff still counts as recent.
        if (mLastCheckDate == null || mLastCheckDate.before(expiresDate)) {
            result = true;
        }

        return result;
    }

    /////////////////////////////////////////////////////////////////////////
    // onCancelled (override)
    /////////////////////////////////////////////////////////////////////////
    @Override
    public void onCancelled(Void pVoid) {
        if (mVersionDialog != null) {
            mVersionDialog.cancel();
        }

        if (mDownloadManager != null) {
            // finish() closes the download's progress dialog first. cancel(true) then stops the
            // task, and a cancelled AsyncTask skips onPostExecute, so no install starts.
            mDownloadManager.finish();
            mDownloadManager.cancel(true);
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // handleUpgrade
    /////////////////////////////////////////////////////////////////////////
    protected void handleUpgrade(UpdateInfo updateInfo, boolean isBackgroundCheck) {
        if (isBackgroundCheck) {
            // No activity is needed on this path; the application context is used for the service,
            // the builder and the PendingIntent.
            NotificationManager notificationManager = (NotificationManager) CLibraryAppHlpr.getInstance().getApp().getSystemService(Context.NOTIFICATION_SERVICE);

            // setOngoing keeps the notification from being swiped away. setProgress(0, 0, false)
            // shows no progress bar.
            Notification.Builder builder = new Notification.Builder(CLibraryAppHlpr.getInstance().getApp())
                .setContentTitle(String.format("%s Update", CLibraryAppInfo.getInstance().getAppName()))
                .setOngoing(true)
                .setContentText("Tap to install")
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setProgress(0, 0, false);

            // From Android 8 a notification without a channel is dropped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists does not add a second one, so calling
                // this on every check is harmless.
                notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Updates", NotificationManager.IMPORTANCE_DEFAULT));
                builder.setChannelId(NOTIFICATION_CHANNEL_ID);
            }

            // Tapping the notification opens VersionAct with the same values the dialog would use.
            Intent intent = updateIntentExtras(updateInfo, new Intent(CLibraryAppHlpr.getInstance().getApp(), VersionAct.class));
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this request code, so the
            // extras are current. FLAG_IMMUTABLE is required on newer Android versions.
            builder.setContentIntent(PendingIntent.getActivity(CLibraryAppHlpr.getInstance().getApp(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));

            notificationManager.notify(NOTIFICATION_ID, builder.build());
        }
        else if (updateInfo.getVersionType() == UpdateInfo.VersionType.BELOW_MIN) {
            // Only BELOW_MIN produces a forced dialog; every other type gets the optional one with
            // Not Now.
            showUpgrade(true, updateInfo.getHaveNewVersionFile(), updateInfo.getVersion(), updateInfo.getDownloadUrl(), updateInfo.getCustomMesasge());
        }
        else {
            showUpgrade(false, updateInfo.getHaveNewVersionFile(), updateInfo.getVersion(), updateInfo.getDownloadUrl(), updateInfo.getCustomMesasge());
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // updateIntentExtras
    /////////////////////////////////////////////////////////////////////////
    private Intent updateIntentExtras(UpdateInfo updateInfo, Intent intent) {
        // Exactly one of the two mode flags is put on the intent.
        if (updateInfo.getVersionType() == UpdateInfo.VersionType.BELOW_MIN) {
            intent.putExtra(VersionAct.INTENT_BOOL_VERSION_IS_MIN_KEY, true);
        }
        else {
            intent.putExtra(VersionAct.INTENT_BOOL_VERSION_IS_UPGRADE_KEY, true);
        }

        intent.putExtra(VersionAct.INTENT_BOOL_VERSION_HAS_NEW_VERSION_FILE_KEY, updateInfo.getHaveNewVersionFile());
        intent.putExtra(VersionAct.INTENT_STR_VERSION_VERSION_KEY, updateInfo.getVersion());
        intent.putExtra(VersionAct.INTENT_STR_VERSION_DOWNLOAD_URL_KEY, updateInfo.getDownloadUrl());
        intent.putExtra(VersionAct.INTENT_STR_VERSION_CUSTOM_MESSAGE_KEY, updateInfo.getCustomMesasge());

        // NEW_TASK is needed because the intent is launched through the application context, not
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    /////////////////////////////////////////////////////////////////////////
    // handleVersionCheckDone
    /////////////////////////////////////////////////////////////////////////
    protected void handleVersionCheckDone() {
        // The dialog is dismissed only if it is still showing, but the listener is told either
        // way.
        if (mVersionDialog != null && mVersionDialog.isShowing()) {
            mVersionDialog.dismiss();
        }

        if (mListener != null) {
            mListener.onVersionCheckDone();
		}
    }

    /////////////////////////////////////////////////////////////////////////
    // showUpgrade
    /////////////////////////////////////////////////////////////////////////
    private void showUpgrade(final boolean forced,
                             final boolean alreadyHasNewVersionFile,
                             final String version,
                             final String downloadUrl,
                             final String customMessage) {

        GenHlpr genHlpr = GenHlpr.getInstance();

        // If the activity is not running, no dialog is built or published, and the listener is
        // never called for this check.
        if (genHlpr.isActRunning(mAct)) {
            // build the update dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(mAct);

            // default message to the custom message
            String msg = customMessage;

            // the dialog is forced
            if (forced) {
                // The forced dialog gets no negative button, and with setCancelable(false) below,
                // Install is the only way out.
                builder.setTitle("Version Not Supported");

                // A server-supplied message takes priority; the default text is used only when it
                // is empty.
                if (genHlpr.isStrEmpty(customMessage)) {
                    msg = String.format(FORCE_UPGRADE_MESSAGE_FORMAT, CLibraryAppInfo.getInstance().getAppName());
                }
            }

            // the dialog is NOT forced so it is normal
            else {
                builder.setTitle("Update Available");

                if (genHlpr.isStrEmpty(customMessage)) {
                    msg = String.format(UPGRADE_MESSAGE_FORMAT, CLibraryAppInfo.getInstance().getAppName());
                }

                // define negative dialog button
                builder.setNegativeButton("Not Now",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Not Now ends the check without downloading anything.
                                handleVersionCheckDone();
                            }
                        });
            }

            // finish defining the dialog
            builder.setMessage(msg);
            // Back presses and outside touches cannot dismiss the dialog.
            builder.setCancelable(false);
            builder.setPositiveButton("Install",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The download's onInstall finishes this activity after the installer
                            // has been launched.
                            mDownloadManager = new DownloadManager(mAct, downloadUrl, version, alreadyHasNewVersionFile, new DownloadManager.Listener() {
                                @Override
                                public void onInstall() {
                                    mAct.finish();
                                }
                            });

                            // DownloadManager shows its own progress dialog, and it installs from
                            // onPostExecute once the file is ready.
                            mDownloadManager.execute();
                        }
                    });

            // notify the thread that an update dialog is ready to be shown, by invoking
            // #onProgressUpdate()
            publishProgress(builder);
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // onProgressUpdate  (override)
    /////////////////////////////////////////////////////////////////////////
    @Override
    public void onProgressUpdate(AlertDialog.Builder... builders) {
        // Each publishProgress call passes one builder, so only index 0 is read. Any earlier
        // dialog reference is overwritten.
        mVersionDialog = builders[0].create();
        mVersionDialog.show();

        if (mListener != null) {
            mListener.onShowVersionDialog();
        }
    }
}
