/*
 * Runs the upgrade check and then drives device registration. When the throttle allows, it fetches
 * upgrade info and passes any type other than NO_UPDATE to handleUpgrade. For a foreground check
 * where no upgrade was handled, onPostExecute starts the register-device task. When an upgrade
 * dialog was shown, registration starts from the wrapped base listener once the user picks Not
 * Now. Both paths forward registration and push-permission callbacks to this class's own Listener,
 * and cancelling also cancels any registration task it started.
 */
package com.melmeza.clibrary.version;

import android.app.Activity;

import com.melmeza.clibrary.api.CLibraryApiHlpr;
import com.melmeza.clibrary.api.CLibraryApiRegisterDeviceAsyncTask;
import com.melmeza.clibrary.models.UpdateInfo;

import java.util.Calendar;

/////////////////////////////////////////////////////////////////////////
// define VersionCurrentCheckAsyncTask class
/////////////////////////////////////////////////////////////////////////
public class VersionCurrentCheckAsyncTask extends BaseVersionCheckAsyncTask {
    // interface
    public interface Listener {
        /**
         * onVersionCheckDone is not exposed here; the wrapper consumes it internally to start
         * registration.
         */
        void onRegistrationDone();
        void onPushPermissionRequestDone();
        void onShowVersionDialog();
    };

    // members
    private boolean mDoRegistration = false;
    /**
     * Holds the most recently started registration task so onCancelled can stop it.
     */
    private CLibraryApiRegisterDeviceAsyncTask mApiRegisterDeviceAsyncTask = null;
    private final Listener mListener;

    /////////////////////////////////////////////////////////////////////////
    // construcotr
    /////////////////////////////////////////////////////////////////////////
    public VersionCurrentCheckAsyncTask(Activity pAct, boolean pIsBackgroundCheck, Listener pListener) {
        // Null is passed because the wrapper is built by an instance method, which cannot run
        // before super() returns.
        super(pAct, pIsBackgroundCheck, null);

		mListener = pListener;

        // getActivity() is already valid because super() stored the activity.
        setBaseListener(getBaseVersionCheckAsyncTaskListener(getActivity(), pListener));
    }

	/////////////////////////////////////////////////////////////////////////
	// getBaseVersionCheckAsyncTaskListener
	/////////////////////////////////////////////////////////////////////////
	public BaseVersionCheckAsyncTask.Listener getBaseVersionCheckAsyncTaskListener(final Activity act, final Listener listener) {
		return new BaseVersionCheckAsyncTask.Listener() {
			@Override
			public void onVersionCheckDone() {
				// This runs on the UI thread when Not Now is tapped, and it replaces any earlier
				// task reference.
				mApiRegisterDeviceAsyncTask =
						CLibraryApiHlpr.getInstance().getCLibraryApiRegisterDeviceAsyncTask(
								act, new CLibraryApiRegisterDeviceAsyncTask.Listener() {
									@Override
									public void onRegistrationDone() {
										listener.onRegistrationDone();
									}
									@Override
									public void onPushPermissionRequestDone() {
										listener.onPushPermissionRequestDone();
									}
								});

				mApiRegisterDeviceAsyncTask.execute();
			}

			@Override
			public void onShowVersionDialog() {
				listener.onShowVersionDialog();
			}
		};
	}

    /////////////////////////////////////////////////////////////////////////
    // doInBackground
    /////////////////////////////////////////////////////////////////////////
    @Override
    protected Void doInBackground(Void... params) {
		// Stays false when the check is throttled or the fetch fails, so a foreground check still
		// registers.
		boolean upgradeHandled = false; // assume not needed

        if (checkLastTimeout()) {
            upgradeHandled = currentCheck(getIsBackgroundCheck());
        }

        // NOTE: non background version checks do the device registration
        if(!getIsBackgroundCheck() && !upgradeHandled) {
            // Set on the worker thread and read in onPostExecute. AsyncTask makes writes from
            // doInBackground visible to onPostExecute.
            mDoRegistration = true;
        }

        return null;
    }

    /////////////////////////////////////////////////////////////////////////
    // onCancelled (override)
    /////////////////////////////////////////////////////////////////////////
    @Override
    public void onCancelled(Void pVoid) {
        // The base class closes the version dialog and any download first.
        super.onCancelled(pVoid);

        // cancel the api register device async task
        if (mApiRegisterDeviceAsyncTask != null) {
            mApiRegisterDeviceAsyncTask.cancel(true);
		}
    }

    /////////////////////////////////////////////////////////////////////////
	// onPostExecute  (override)
	/////////////////////////////////////////////////////////////////////////
	@Override
	protected void onPostExecute(Void pResult) {
		// if we are doing a non-background check, then we do registration
		if (mDoRegistration) {
            // onPostExecute is not called after a cancel, so a cancelled task never starts
            // registration here.
            mApiRegisterDeviceAsyncTask =
                    CLibraryApiHlpr.getInstance().getCLibraryApiRegisterDeviceAsyncTask(
                            getActivity(), new CLibraryApiRegisterDeviceAsyncTask.Listener() {
                        @Override
                        public void onRegistrationDone() {
                            mListener.onRegistrationDone();
                        }
                        @Override
                        public void onPushPermissionRequestDone() {
                            mListener.onPushPermissionRequestDone();
                        }
                    });

            mApiRegisterDeviceAsyncTask.execute();
		}
	}

    /////////////////////////////////////////////////////////////////////////
    // currentCheck
    /////////////////////////////////////////////////////////////////////////
    private boolean currentCheck(boolean pIsBackgroundCheck) {
        boolean result = false; // assume upgrade not needed

        UpdateInfo updateInfo =
                CLibraryApiHlpr.getInstance().getApiVersionCheckHlpr().getUpgradeUpdateInfo();

        // A null result leaves the check date unsaved and returns false.
        if (updateInfo != null) {
            // save the last check date
            setLastCheckDate(Calendar.getInstance());

            // if there is a need to update, then handle the update information
            if (updateInfo.getVersionType() != UpdateInfo.VersionType.NO_UPDATE) {
                // Both BELOW_MIN and BELOW_AVAILABLE count as handled, which suppresses the
                // immediate registration in onPostExecute.
                handleUpgrade(updateInfo, pIsBackgroundCheck);
                result = true; // upgrade was needed
            }
        }

		return result;
	}
}
