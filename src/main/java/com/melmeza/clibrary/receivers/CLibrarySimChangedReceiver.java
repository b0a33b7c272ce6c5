/*
 * On any broadcast it receives, whatever its action or extras, clears the stored device
 * registration and then the cached device phone number.
 */
package com.melmeza.clibrary.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.helpers.DeviceHlpr;

public class CLibrarySimChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        CLibraryAppHlpr.getInstance().clearDeviceReg();
        DeviceHlpr.getInstance().clearDevicePhoneNumber();
    }
}
