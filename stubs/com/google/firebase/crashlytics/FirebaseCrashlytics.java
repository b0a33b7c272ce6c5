// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which needs Google's
// services and a build-time project configuration that can't be had here. It keeps the collection
// switch and writes its log lines to logcat. Only what the app calls.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private boolean mCollectionEnabled = false;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
    }

    public void log(String message) {
        if (mCollectionEnabled) {
            Log.i(TAG, message);
        }
    }
}
