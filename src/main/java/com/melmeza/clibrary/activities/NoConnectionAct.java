package com.melmeza.clibrary.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melmeza.clibrary.R;
import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.helpers.api.ImageHlpr;

/**
 * Shows a check-connection image. It closes itself when connectivity returns, on any unhandled
 * touch, or when it is paused.
 */
public class NoConnectionAct extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects a window feature request once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.no_connection_act_layout);

        // show the image to the user for what to go do
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) CLibraryAppHlpr.getInstance().getApp().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // set the splash image
        ImageView splashImage = findViewById(R.id.check_connection_image);
        splashImage.setImageBitmap(ImageHlpr.newInstance().decodeSampledBitmapFromResource(getResources(), R.drawable.check_connection, width, height));

        // set up a connection receiver so when the connection becomes active again we will be notified
        registerReceiver(_networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * The activity is destroyed, unregister the broadcast receiver
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registration made in onCreate.
        unregisterReceiver(_networkReceiver);
    }

    /**
     * Called when the activity goes to pause.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        // Any pause ends the activity, so it is never left in the back stack to return to.
        finish();
    }

    /**
     * The broadcast receiver for connectivity change
     */
    private BroadcastReceiver _networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // Only this action is registered in the filter, so the check just ignores anything
            // else.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
            {
                checkConnectivity();
            }
        }
    };

    /**
     * Finishes the activity if there is an active network connection
     */
    private void checkConnectivity()
    {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A null active network means no connection. A network that is still connecting already
        // counts, so the screen can close before the network is fully usable.
        if ((ni != null) && (ni.isConnectedOrConnecting())) {
            finish();
        }
    }

    /**
     * Finishes the activity on any touch that was not handled by a view.
     *
     * @param event the touch event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that no view handled, so a single tap dismisses the screen.
        finish();
        return true;
    }

}
