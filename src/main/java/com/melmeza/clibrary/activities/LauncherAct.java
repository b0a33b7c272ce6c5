package com.melmeza.clibrary.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.melmeza.clibrary.R;
import com.melmeza.clibrary.app.CLibraryApp;
import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.helpers.DeviceHlpr;
import com.melmeza.clibrary.helpers.LauncherActHlpr;
import com.melmeza.clibrary.version.VersionCurrentCheckAsyncTask;

/**
 * Entry activity. It shows the launcher image while LauncherActHlpr checks requirements, then
 * starts the app's main activity. If the launch already completed earlier, it forwards straight
 * away.
 */
public class LauncherAct extends CLibraryAct {
    private boolean mOnPauseFinish = false;
    private boolean mIsPemissionsResult = false;
    private LauncherActHlpr mLauncherActHlpr = null;
    private boolean mDontResume = false;
    private AlertDialog mSimPromptDialog = null;

    /**
     * Called when the activity is first created. This is where you should do all of your normal static
     * set up to create views, bind data to lists, and so on. This method is passed a Bundle object
     * containing the previous saved instance state, if there was one and if the activity was launched
     * from the history stack of the device.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After setAppLauncherDone() has run, later launches skip the splash. On that path
        // mLauncherActHlpr stays null, which is why mDontResume must be set.
        if(!CLibraryAppHlpr.getInstance().getIsAppLauncherDone()) {
            mLauncherActHlpr = LauncherActHlpr.getInstance();

            // show the launcher and wait for the launch to be completed
            setContentView(R.layout.launcher_act_layout);
            ImageView imageView = findViewById(R.id.launcher_img);

            CLibraryApp app = CLibraryAppHlpr.getInstance().getApp();
            imageView.setImageResource(app.getLauncherResourceId());
            getWindow().getDecorView().setBackgroundColor(app.getLauncherBackgroundColor());
        } else {
            // Keeps onResume from calling the helper, which is null on this path.
            mDontResume = true;
            handleDone();
            // The SIM dialog keeps the activity until its button finishes it.
            if (mSimPromptDialog == null) {
                finish();
            }
        }
    }

    /**
     * Called after onRestoreInstanceState(Bundle), onRestart(), or onPause(), for your activity to start interacting with the user.
     * This is a good place to begin animations, open exclusive-access devices (such as the camera), etc.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The resume that follows a permission dialog is skipped, so the requirement check does
        // not start twice. The permission callback continues the flow instead.
        if(!mDontResume && !mIsPemissionsResult) {
            mLauncherActHlpr.checkRequirements(this, IsNetworkConnected, new VersionCurrentCheckAsyncTask.Listener() {
                @Override
                public void onShowVersionDialog() {
                    // the dialog will be shown so set that we have to finish on onPause
                    mOnPauseFinish = true;
                }

                @Override
                public void onRegistrationDone() {
                    handleDone();
                }

                @Override
                public void onPushPermissionRequestDone() {
                    handleDone();
                }
            });
        }
    }

    /**
     * Called when the activity goes to pause; finishes it if that was requested.
     */
    @Override
    public void onPause() {
        super.onPause();

        // should we finish
        if(mOnPauseFinish) {
            finish();
        }
    }

    /**
     * Called when the launch requirements are done. Shows a dialog if no SIM is detected,
     * otherwise starts the main activity.
     */
    private void handleDone() {
        // Whichever branch runs below, the activity finishes at its next pause.
        mOnPauseFinish = true;

        // if there is no voicemail number and the carrier is unknown the SIM was not detected,
        // so we will not allow the user to progress forward
        if (DeviceHlpr.NO_VOICE_MAIL_NUMBER.equals(DeviceHlpr.getInstance().getDeviceVoicemailNumber()) &&
              DeviceHlpr.UNKNOWN_CARRIER.equals(DeviceHlpr.getInstance().getCarrier())){

            // tell the on resume that we are already done so don't try it again
            mDontResume = true;

          // show the dialog
          AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
          alertDialog.setTitle(R.string.sim_not_detected_dialog_title);
          alertDialog.setMessage(getString(R.string.sim_not_detected_dialog_message));
          alertDialog.setCancelable(false);

          // The dialog cannot be cancelled, so this button is the only way out. It finishes
          // without marking the launch done, so the next launch checks again.
          alertDialog.setPositiveButton("Dismiss",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        });

          mSimPromptDialog = alertDialog.create();
          mSimPromptDialog.show();
        } else {

            // Marked done before the main activity starts, so a later launch takes the forwarding
            // path in onCreate.
            CLibraryAppHlpr.getInstance().setAppLauncherDone();

            // get the main activity class so that we can open it up
            Class mainAct = CLibraryAppHlpr.getInstance().getApp().getMainAct();
            // If the app supplies no main activity class, nothing is started.
            if (mainAct != null) {

                // start the main act
                Intent mainActIntent = new Intent(this, mainAct);
                mainActIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainActIntent);
            }
        }
    }

    /**
     * Callback for the result from requesting permissions.
     *
     * @param requestCode The request code passed in requestPermissions(android.app.Activity, String[], int)
     * @param permissions The requested permissions.
     * @param grantResults The grant results for the corresponding permissions which is either PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Set before the helper call, so the resume that follows the permission dialog does not
        // restart the requirement check.
        mIsPemissionsResult = true;

        // A false return means the helper did not handle this result. The activity then finishes
        // at its next pause.
        if(!mLauncherActHlpr.handleRequestPermissionsResult(this, requestCode, permissions, grantResults, IsNetworkConnected, new VersionCurrentCheckAsyncTask.Listener() {
            @Override
            public void onShowVersionDialog() {
                // the dialog will be shown so set that we have to finish on onPause
                mOnPauseFinish = true;
            }

            @Override
            public void onRegistrationDone() {
                handleDone();
            }

            @Override
            public void onPushPermissionRequestDone() {
                handleDone();
            }
        })){
            // the permissions were not handled so finish on onPause
            mOnPauseFinish = true;
        }
    }

    /**
     * Perform any final cleanup before an activity is destroyed. This can happen either because the
     * activity is finishing (someone called finish() on it, or because the system is temporarily
     * destroying this instance of the activity to save space. You can distinguish between these two
     * scenarios with the isFinishing() method.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // let the launcher helper clean up (if we have it)
        if(mLauncherActHlpr != null) {
            // Null when onCreate took the already-launched path.
            mLauncherActHlpr.onDestroy();
        }
    }

    /**
     * Finishes the activity.
     */
    public void GotoGooglePlayServices() {
        // None of these exits marks the launch done, so the next launch starts the checks again.
        finish();
    }

    /**
     * Finishes the activity.
     */
    public void DontGotoGooglePlayServices() {
        finish();
    }

    /**
     * The device was not supported
     */
    public void DeviceNotSupported() {
        finish();
    }
}
