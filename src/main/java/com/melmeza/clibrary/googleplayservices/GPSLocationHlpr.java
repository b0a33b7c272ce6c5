/*
 * Wraps a Google Play services client to stream high-accuracy fused location fixes to a Listener.
 * connect starts the client, and once onConnected runs it requests updates with this object as the
 * receiver. Each fix is passed on through onLocationChanged, and the client can optionally
 * disconnect after the first one. Connection failures are only forwarded; the static
 * handleOnConnectionFailed lets an activity either start the Play services resolution flow or log
 * the error.
 */
package com.melmeza.clibrary.googleplayservices;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.logs.LogHlpr;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;

public class GPSLocationHlpr implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    private static final String LOG_TAG = "GPSLocationHlpr";
    /**
     * Request code handed to startResolutionForResult; the activity's onActivityResult receives it
     * with the resolution outcome.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    /**
     * Values are integer milliseconds: 1000 / 2 gives 500 for the wanted update interval, and 1000
     * / 10 gives 100 for the fastest rate accepted.
     */
    private static final int HALF_SECOND = 1000 / 2;
    private static final int TENTH_SECOND = 1000 / 10;

    private final GoogleApiClient mGoogleApiClient;
    private final LocationRequest mLocationRequest;
    private boolean mDisconnectAfterFirstLocation;
    /**
     * Must be non-null, because the failure and location callbacks call it without a check.
     */
    private final Listener mListener;

    public interface Listener {
        void onConnectionFailed(ConnectionResult connectionResult);

        void onLocationChanged(Location location);
    }

    public GPSLocationHlpr(Listener listener, boolean disconnectAfterFirstLocation) {
        mDisconnectAfterFirstLocation = disconnectAfterFirstLocation;

        mGoogleApiClient = new GoogleApiClient.Builder(CLibraryAppHlpr.getInstance().getApp())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // Updates are asked for every 500 ms at high accuracy, but fixes may arrive as often as
        // every 100 ms.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(HALF_SECOND);
        mLocationRequest.setFastestInterval(TENTH_SECOND);

        mListener = listener;
    }

    public void setDisconnectAfterFirstLocation(boolean disconnectAfterFirstLocation) {
        // Intentionally does nothing; the value is fixed at construction.
    }

    public void connect() {
        mGoogleApiClient.connect();
    }

    public void disconnect() {
        mGoogleApiClient.disconnect();
    }

    public boolean isGPSEnabled() {
        // Reports only whether the system GPS provider is switched on, not whether the client is
        // connected or has a fix.
        final LocationManager manager = (LocationManager) CLibraryAppHlpr.getInstance().getApp().getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isNetworkEnabled() {
        final LocationManager manager = (LocationManager) CLibraryAppHlpr.getInstance().getApp().getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Meant to be called from a Listener's onConnectionFailed with the current activity; errors
     * without a resolution are logged with their numeric error code.
     */
    public static void handleOnConnectionFailed(Activity act, ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
            try {
                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult(act, CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
                LogHlpr.getInstance().logErrorMessage(LOG_TAG, "Location Service Connectiono Failure", e, true);
            }
        } else {
            ArrayList<String> logMsgs = new ArrayList<>();
            logMsgs.add("Location Service Connection Failed");
            LogHlpr.getInstance().logErrorMessage(LOG_TAG, logMsgs, new Exception("Location Service Connection Failed: " + connectionResult.getErrorCode()), false, true);
        }
    }

    // ============= GoogleApiClient.OnConnectionFailedListener =================

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        mListener.onConnectionFailed(connectionResult);
    }

    // ============= GoogleApiClient.ConnectionCallbacks =================

    @Override
    public void onConnected(Bundle bundle) {
        LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Connected");
        // Updates are requested only once the client reports a connection, so calling connect is
        // all a caller needs to start the stream.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    // ============= LocationListener =================

    @Override
    public void onLocationChanged(Location location) {
        mListener.onLocationChanged(location);

        // The flag is read on every fix, so with it set the client disconnects after the first
        // fix, and connect must be called again for more.
        if (mDisconnectAfterFirstLocation) {
            disconnect();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The cause is only logged and nothing here reconnects, so callers that need more fixes
        // must call connect again.
        String causeStr = "UNKOWN";
        switch (cause) {
            case CAUSE_NETWORK_LOST:
                causeStr = "CAUSE_NETWORK_LOST";
                break;
            case CAUSE_SERVICE_DISCONNECTED:
                causeStr = "CAUSE_SERVICE_DISCONNECTED";
                break;
        }
        LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Suspended/Disconnected. Please re-connect. Cause: " + causeStr);
    }
}
