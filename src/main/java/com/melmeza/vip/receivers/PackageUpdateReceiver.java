package com.melmeza.vip.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melmeza.clibrary.logs.LogHlpr;
import com.melmeza.vip.services.VipPackageUpdateService;

/**
 * Class container for receiving pakage update intents and starting
 * the update service when this app's package is affected.
 */
public class PackageUpdateReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "PackageUpdateReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogHlpr.getInstance().logDebugMessage(LOG_TAG, intent.getDataString());
        LogHlpr.getInstance().logDebugMessage(LOG_TAG, "package:" + context.getPackageName());
        // Matches the whole data string. For package com.melmeza.vip that is
        // "package:com.melmeza.vip". Broadcasts for any other package are ignored.
        if (intent.getDataString().equals("package:" + context.getPackageName())){
            LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Run Update Service");
            // The received intent is reused, so its action and data reach VipPackageUpdateService.
            // setClass makes it an explicit intent.
            intent.setClass(context, VipPackageUpdateService.class );
            context.startService(intent);
        }
    }
}
