package com.melmeza.clibrary.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melmeza.clibrary.activities.NoConnectionAct;
import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.logs.LogHlpr;

import java.util.Calendar;

/**
 * getInstance returns a new object each call, so mLastShowNetworkCheck only throttles while one
 * instance is reused. A fresh instance never counts as a recent check.
 */
public class NetworkHlpr {

    private static final int LAST_CHECK_VALUE_IN_MINUTES = 1;

    private static final String LOG_TAG = "NetworkHlpr";

    private Calendar mLastShowNetworkCheck = null;

    public static NetworkHlpr getInstance() {
        return new NetworkHlpr();
    }

    /**
     * True when the no-connection screen was shown within the last LAST_CHECK_VALUE_IN_MINUTES
     * minutes. Example: shown at 10:00:30 and checked at 10:01:10, the cutoff is 10:00:10, so the
     * check is still recent.
     */
    private boolean isRecentShowCheck() {
        boolean bResult = false;

        if (mLastShowNetworkCheck != null) {
            Calendar lastCheckValue = Calendar.getInstance();
            lastCheckValue.add(Calendar.MINUTE, -1 * LAST_CHECK_VALUE_IN_MINUTES);

            if (mLastShowNetworkCheck.before(lastCheckValue)) {
                LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Recent Network Check for Show No Connection is older than Last Check Value");
            } else {
                LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Recent Network Check for Show No Connection is RECENT");
                bResult = true;
            }
        } else {
            LogHlpr.getInstance().logDebugMessage(LOG_TAG, "No Recent Network Check for Show No Connection");
        }

        return bResult;
    }

    /** A Connected Check which will SHOW No Network if TRUE is not returned. A Recent Show Check enforces if
     * the network check will be no more than given value LAST_CHECK_VALUE_IN_MINUTES.
     *
     * @param useRecentCheck - The Recent Check Value
     * @return Indicates if the client is connected to a network.
     */
    public boolean isConnectedUseRecentCheckForShow(boolean useRecentCheck) {
        return isConnected(true, useRecentCheck);
    }

    /** A Connected Check which will SHOW No Network if TRUE is not returned. A Recent Show Check enforces if
     * the network check will be no more than given value LAST_CHECK_VALUE_IN_MINUTES.
     *
     * @return Indicates if the client is connected to a network.
     */
    public boolean isConnectedShowNoConnection() {
        return isConnected(true, true);
    }

    /** A Connected Check which will NOT SHOW No Network if TRUE is not returned.
     *
     * @return Indicates if the client is connected to a network.
     */
    public boolean isConnectedNoShow() {
        return isConnected(false, false);
    }

    /** A Connected Check which can SHOW No Network Screen (NoConnectionAct) if TRUE is not returned. A Recent Show Check enforces if
     * the network check will be no more than given value LAST_CHECK_VALUE_IN_MINUTES.
     *
     * @return Indicates if the client is connected to a network.
     */
    private boolean isConnected(boolean showNoNetwork, boolean useRecentCheckForShow) {
        boolean bResult = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) CLibraryAppHlpr.getInstance().getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // A network that is only connecting already counts as connected.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            bResult = true;
        } else if (showNoNetwork) {
            //if showing no network that either not using a recent show check
            // or if using recent show check the last recent check is greater than given value
            if (!useRecentCheckForShow || !isRecentShowCheck()) {
                Intent intentNoConnection = new Intent(CLibraryAppHlpr.getInstance().getApp(), NoConnectionAct.class);
                // The screen is started from the application context rather than an activity,
                // which requires NEW_TASK.
                intentNoConnection.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CLibraryAppHlpr.getInstance().getApp().startActivity(intentNoConnection);

                // The time is recorded only when the screen is actually launched, so the throttle
                // window counts from the last launch.
                mLastShowNetworkCheck = Calendar.getInstance();
            }
        }

        return bResult;
    }

}
