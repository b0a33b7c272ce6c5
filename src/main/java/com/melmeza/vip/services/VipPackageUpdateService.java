package com.melmeza.vip.services;

import com.melmeza.clibrary.logs.LogHlpr;
import com.melmeza.clibrary.services.CLibraryPackageUpdateService;

/**
 * Runs after the app's own package was replaced; the base class has already cleared the download
 * folder.
 */
public class VipPackageUpdateService extends CLibraryPackageUpdateService {

    private static final String LOG_TAG = "VipPackageUpdateService";

    /**
     * Nothing VIP-specific moves on an update: the device registration and the push token carry
     * the app version, and the next launch sends them again.
     */
    @Override
    protected void performUpgade() {
        LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Package upgraded");
    }
}
