/*
 * Broadcast receiver that acts only when the broadcast's data string names this app's own package.
 * In that case it re-targets the same intent, with its action and data kept, at the update service
 * class supplied by the CLibraryApp application and starts that service.
 */
package com.melmeza.clibrary.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melmeza.clibrary.app.CLibraryApp;
import com.melmeza.clibrary.logs.LogHlpr;

public class CLibraryPackageUpdateReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = CLibraryPackageUpdateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LogHlpr.getInstance().logDebugMessage(LOG_TAG, intent.getDataString());
        LogHlpr.getInstance().logDebugMessage(LOG_TAG, "package:" + context.getPackageName());
        // The data string has the form package:name, so updates to other packages are ignored.
        if (intent.getDataString().equals("package:" + context.getPackageName()) == true) {
            LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Run Update Service");
            // Requires the application context to be a CLibraryApp; any other type throws
            // ClassCastException.
            intent.setClass(context, ((CLibraryApp) context.getApplicationContext()).getPackageUpdateService());
            context.startService(intent);
        }
    }
}
