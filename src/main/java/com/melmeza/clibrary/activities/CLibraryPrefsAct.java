package com.melmeza.clibrary.activities;

import android.content.Intent;
import android.preference.PreferenceActivity;

import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.helpers.NetworkHlpr;
import com.melmeza.clibrary.interfaces.IActivityListener;

/**
 * Preference-screen version of the same base. It reports foreground state to the app helper and
 * tracks whether it is between onResume and onPause.
 */
abstract public class CLibraryPrefsAct extends PreferenceActivity implements IActivityListener {
    private boolean mIsRunning = false;

    /**
     * This is set to true in onNewIntent. You can check against this value if you want to know if
     * you got woken up with a new intent.
     */
    protected boolean IsNewIntent = false;

    /**
     * check for network connectivity
     */
    protected boolean IsNetworkConnected = false;

    /**
     * Called when the activity resumes from pause.
     */
    @Override
    public void onResume() {
        super.onResume();

        // set that we have an activity in the foreground
        CLibraryAppHlpr.getInstance().updateHasActivityInForeground(true);
        mIsRunning = true;

        // Re-read on every resume, so subclasses reading it after super.onResume() get the current
        // value.
        IsNetworkConnected = NetworkHlpr.getInstance().isConnectedShowNoConnection();
    }

    /**
     * Called when the activity goes to pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        // The foreground flag is cleared only after the superclass pause has run.
        CLibraryAppHlpr.getInstance().updateHasActivityInForeground(false);
        mIsRunning = false;
    }

    /**
     * Return if the view is in running state by checking the lifecycle methods.
     *
     * @return true while the activity is resumed
     */
    @Override
    public boolean isRunning() {
        return mIsRunning;
    }

    /**
     * Set the IsNewIntent to true.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This class never clears the flag, so it stays true once any new intent has arrived.
        IsNewIntent = true;
    }
}
