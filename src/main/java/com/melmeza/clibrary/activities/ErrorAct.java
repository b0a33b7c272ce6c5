/*
 * Shows a full-screen error image picked from the error labels in the launching intent, then
 * closes itself. onCreate reads the display size in pixels so the chosen drawable is decoded at a
 * sampled size that fits the screen. It shows the image for the last recognized label, or a
 * default image when none match, then schedules a one-shot timer task that finishes the activity
 * after the wait. Pausing cancels that timer and finishes at once.
 */
package com.melmeza.clibrary.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melmeza.clibrary.R;
import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.helpers.api.ImageHlpr;
import com.melmeza.clibrary.logs.ErrorHlpr;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ErrorAct extends Activity {
    private Timer mTimer = new Timer();
    /**
     * Delay in milliseconds passed to Timer.schedule, so the image stays up for 2.5 seconds unless
     * the activity pauses first.
     */
    private static final int WAIT_TIMER = 2500;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error_act_layout);

        // get the display width and height in pixels
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) CLibraryAppHlpr.getInstance().getApp().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        ImageView splashImage = findViewById(R.id.error_act_layout_image);
        ArrayList<String> labels = getIntent().getStringArrayListExtra(ErrorHlpr.INTENT_ERROR_LABEL_KEY);

        // Stays false when the view or label list is missing or no label matches, which selects
        // the default image below.
        boolean valueSet = false;
        if(splashImage != null && labels != null) {
            // Every label is checked, so a later match replaces an earlier image: labels bad
            // number then bad pin end on the incorrect pin image. Unknown labels are skipped.
            for (String key : labels) {
                switch (key) {
                    case ErrorHlpr.ERROR_SERVICE_UNAVAILABLE_VALUE:
                        splashImage.setImageBitmap(ImageHlpr.newInstance().decodeSampledBitmapFromResource(getResources(), R.drawable.service_unavailable, width, height));
                        valueSet = true;
                        break;
                    case ErrorHlpr.ERROR_BAD_NUMBER_VALUE:
                        splashImage.setImageBitmap(ImageHlpr.newInstance().decodeSampledBitmapFromResource(getResources(), R.drawable.bad_number, width, height));
                        valueSet = true;
                        break;
                    case ErrorHlpr.ERROR_BAD_PIN_VALUE:
                        splashImage.setImageBitmap(ImageHlpr.newInstance().decodeSampledBitmapFromResource(getResources(), R.drawable.incorrect_pin, width, height));
                        valueSet = true;
                        break;
                    case ErrorHlpr.ERROR_ENTER_NAME_VALUE:
                        splashImage.setImageBitmap(ImageHlpr.newInstance().decodeSampledBitmapFromResource(getResources(), R.drawable.enter_name, width, height));
                        valueSet = true;
                        break;
                }
            }
        }

        // if we didn't set the value show the default image
        if(!valueSet) {
            splashImage.setImageBitmap(ImageHlpr.newInstance().decodeSampledBitmapFromResource(getResources(), R.drawable.call_support, width, height));
        }

        ShowSplashTask showSplashTask = new ShowSplashTask();
        mTimer.schedule(showSplashTask, WAIT_TIMER);
    }

    /**
     * Cancel the timer and finish the activity when it goes to pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        // A cancelled Timer accepts no new tasks, so the activity is finished here rather than
        // left to resume with a dead timer.
        mTimer.cancel();
        finish();
    }

    /**
     * Finishes the activity once the error image has been shown.
     */
    class ShowSplashTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own background thread, not the UI thread.
            ErrorAct.this.finish();
        }
    }

}
