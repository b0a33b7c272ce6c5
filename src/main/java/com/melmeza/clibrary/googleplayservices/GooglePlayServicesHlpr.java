/*
 * Checks that Google Play services is usable before an activity relies on it. checkPlayServices
 * returns true only for SUCCESS. A user-resolvable error shows the library's error dialog, whose
 * cancel finishes the activity; any other error is logged and finishes the activity at once. Both
 * failure cases return false.
 */
package com.melmeza.clibrary.googleplayservices;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.melmeza.clibrary.logs.LogHlpr;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GooglePlayServicesHlpr {
    private static final String LOG_TAG="GooglePlayServicesHlpr";
    private final static int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;

    /**
     * Returns a new object on each call; the class keeps no instance state.
     */
    public static GooglePlayServicesHlpr getInstance(){
        return new GooglePlayServicesHlpr();
    }

    public boolean checkPlayServices(final Activity act) {
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(act);
        if (result != ConnectionResult.SUCCESS) {
            if(GoogleApiAvailability.getInstance().isUserResolvableError(result)) {
                Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(act, result,
                        REQUEST_CODE_RECOVER_PLAY_SERVICES, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                act.finish();
                            }
                        });

                // getErrorDialog can return null, in which case nothing is shown but false is
                // still returned.
                if(errorDialog!=null) errorDialog.show();
            }else{
                LogHlpr.getInstance().logErrorMessage(LOG_TAG,"This device is not supported by Google Play Services!",null,true);
                act.finish();
            }
            return false;
        }
        return true;
    }
}
