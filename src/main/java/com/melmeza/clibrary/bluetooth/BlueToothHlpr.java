package com.melmeza.clibrary.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.logs.LogHlpr;

import java.util.List;

/**
 * Process-wide single instance, created on the first getInstance call. It tracks the headset
 * profile proxy.
 */
public class BlueToothHlpr {
    private static final String LOG_TAG = "BlueToothHlpr";

    /* ***** Private Member Variables ***** */
    private static BlueToothHlpr mInstance;

    /* ***** Private Fields ***** */
    private BluetoothAdapter mBlueAdp = null;
    private BluetoothProfile mProxyProfile = null;

    /* ***** Public Methods ***** */
    public static BlueToothHlpr getInstance() {
        if (mInstance == null) {
            mInstance = new BlueToothHlpr();
        }

        return mInstance;
    }

    /**
     * Public Method that will be used to setup this bluetooth state listener
     */
    public void hookupState () {
        // Null on devices without Bluetooth. Nothing is then hooked up, and isDeviceConnected
        // stays false.
        mBlueAdp = BluetoothAdapter.getDefaultAdapter();
        if (mBlueAdp != null) {
            // The proxy arrives asynchronously, so isDeviceConnected returns false until
            // onServiceConnected has run.
            mBlueAdp.getProfileProxy(CLibraryAppHlpr.getInstance().getApp(), new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    // Stays set after onServiceDisconnected.
                    mProxyProfile = proxy;
                    LogHlpr.getInstance().logDebugMessage(LOG_TAG, "onServiceConnected");
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    LogHlpr.getInstance().logDebugMessage(LOG_TAG, "onServiceDisconnected");
                }
            }, BluetoothProfile.HEADSET);
        }

    }

    /**
     * Public Method that will return TRUE if a bluetooth device is connected
     * @return (bool) TRUE if a bluetooth device is connected
     */
    public boolean isDeviceConnected() {
        if (mProxyProfile != null) {
            List<BluetoothDevice> aList = mProxyProfile.getConnectedDevices();
            // True when at least one device is connected over the headset profile.
            return aList.size() > 0;
        }

        return false;
    }

    /**
     * Public method that will be used to remove this listener
     */
    public void disconectState() {
        if (mBlueAdp != null) {
            mBlueAdp.closeProfileProxy(BluetoothProfile.HEADSET,mProxyProfile);
        }
    }
}
