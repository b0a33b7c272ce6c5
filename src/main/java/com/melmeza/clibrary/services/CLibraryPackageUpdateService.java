/*
 * Logs package added and removed broadcasts delivered to this IntentService. On a replace, it
 * empties the version download folder and then calls a subclass hook for app-specific upgrade
 * work. Any exception raised while handling an intent is caught and logged, so nothing escapes the
 * worker thread.
 */
package com.melmeza.clibrary.services;

import android.app.IntentService;
import android.content.Intent;

import com.melmeza.clibrary.logs.LogHlpr;
import com.melmeza.clibrary.version.VersionFileHlpr;

public abstract class CLibraryPackageUpdateService extends IntentService {
    // variables
    private static final String THREAD_NAME = "CLibraryPackageUpdateService";

    // constructor
    public CLibraryPackageUpdateService() {
        // IntentService uses this name for the worker thread that runs onHandleIntent.
        super(THREAD_NAME);
    }

    @Override
    protected void onHandleIntent(Intent pIntent) {
        try {
            // The action is compared ignoring case. An intent with no action makes this call
            // throw, and the catch below logs that.
            if (pIntent.getAction().equalsIgnoreCase(Intent.ACTION_PACKAGE_ADDED)) {
                LogHlpr.getInstance().logDebugMessage(CLibraryPackageUpdateService.class.getSimpleName(),
                        "Package Install/Added");
            }
            else if(pIntent.getAction().equalsIgnoreCase(Intent.ACTION_PACKAGE_REPLACED)) {
                LogHlpr.getInstance().logDebugMessage(CLibraryPackageUpdateService.class.getSimpleName(),
                        "Package Replaced");

                // Once a package is responsibly updated, we need to clear the download file folder
                // - we will not need any previously downloaded files
                VersionFileHlpr versionFileHlpr = VersionFileHlpr.getInstance();
                versionFileHlpr.clearDowndloadFolder();

                // The subclass hook runs only for ACTION_PACKAGE_REPLACED and only after the
                // folder is cleared. If clearing throws, the hook is skipped and the error is
                // logged.
                performUpgade();
            }
            else if (pIntent.getAction().equalsIgnoreCase(Intent.ACTION_PACKAGE_REMOVED)) {
                LogHlpr.getInstance().logDebugMessage(CLibraryPackageUpdateService.class.getSimpleName(),
                        "Package Removed" );
            }
        }
        catch (Exception ex) {
            LogHlpr.getInstance().logErrorMessage(CLibraryPackageUpdateService.class.getSimpleName(),
                    "PackageUpdateService", ex, true);
        }
    }

    // performs app specific upgrade work after the package was replaced
    protected abstract void performUpgade();
}
