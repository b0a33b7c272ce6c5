package com.melmeza.clibrary.helpers;

import android.app.Activity;
import android.content.Context;

/**
 * Thread helpers. Every method ignores a null thread.
 */
public class ThreadHlpr {

    public interface Listener {
        void onUiThreadRun();
    }



    public static ThreadHlpr getInstance() {
        return new ThreadHlpr();
    }

    /** Starts a Background Thread.
     *
     * @param backgroundThread - the thread to start
     */
    public synchronized void startThread(Thread backgroundThread) {
        if (backgroundThread != null && backgroundThread.getState() == Thread.State.TERMINATED) {
            backgroundThread.interrupt();
        }

        // Only a thread that was never started is started; a running or finished one is left as
        // is, since a thread cannot be started twice.
        if (backgroundThread != null && backgroundThread.getState() == Thread.State.NEW) {
            backgroundThread.start();
        }
    }

    /**Stops a Background Thread.
     * @param backgroundThread - the thread to interrupt
     */
    public synchronized void stopThread(Thread backgroundThread) {
        // Only interrupts, so the thread ends only if its code reacts to the interrupt.
        if (backgroundThread != null && backgroundThread.isAlive()) {
            backgroundThread.interrupt();
        }
    }

    /** Runs on the UI Thread.
     *
     * @param context - must be an Activity for the listener to run
     * @param listener - called on the UI thread
     */
    public void runOnUiThread(Context context, final Listener listener) {
        // For a context that is not an Activity, the listener is never called.
        if (GenHlpr.getInstance().isAct(context)) {
            Activity activity = (Activity)context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onUiThreadRun();
                }
            });
        }
    }

}
