package com.melmeza.clibrary.api;

import android.app.Activity;
import android.os.AsyncTask;

import com.melmeza.clibrary.app.CLibraryApp;
import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.googleplayservices.CLibraryPushHlpr;
import com.melmeza.clibrary.helpers.DeviceHlpr;

/**
 * An class that is then to register and check the device
 */
public abstract class CLibraryApiRegisterDeviceAsyncTask extends AsyncTask<Void, Void, Void>
{
	//region Listener

	/**
	 * Our listening interface
	 */
	public interface Listener
	{
		/**
		 * onPostExecute calls exactly one of these: the push callback when the app asks for push
		 * permission on launch, otherwise registration done.
		 */
		void onPushPermissionRequestDone();
		void onRegistrationDone();
	}

	//endregion

	//region Fields

	/**
	 * The activitiy
	 */
	private final Activity mAct;

	/**
	 * The listener
	 */
	private final Listener mListener;

	//endregion

	//region Constructor

	public CLibraryApiRegisterDeviceAsyncTask(final Activity act, final Listener listener)
	{
		mAct = act;
		mListener = listener;
	}

	//endregion

	//region AsyncTask

	/**
	 * Checks the stored registration and registers the device when needed.
	 */
	@Override
	protected Void doInBackground(final Void... params)
	{
		// Runs off the main thread. Every API call below blocks.
		final CLibraryAppHlpr app_hlpr                  = CLibraryAppHlpr.getInstance();
		final DeviceHlpr devce_hlpr                     = DeviceHlpr.getInstance();

		// Ends true only when registerApiCall succeeds in this run. A device that was already
		// registered and passes the check reports false.
		boolean did_register                            = true;
		boolean is_device_reg;
		final String current_register_str               = app_hlpr.getRegisterDeviceJsonStr();
		String new_register_str                         = getRegisterDeviceJsonStr();

		// An unchanged register string only needs a check with the server. Any difference forces a
		// full registration.
		if (current_register_str.equals(new_register_str))
		{
			final String check_register_str             = getCheckRegisterDeviceJsonStr();
			is_device_reg              = checkRegisterApiCall(check_register_str);
		}
		else
		{
			// we want to look and see if we have a user typed number
			if (!current_register_str.isEmpty())
			{
				// we have had a pref before
				// so the str is different
				final String device_number        = devce_hlpr.getStoredDeviceNumber();
				final DeviceHlpr.NumberFromType device_number_source = devce_hlpr.getDeviceNumberFromType();
				// The phone number is cleared because the device details changed. It is restored
				// only if the user typed it in.
				devce_hlpr.clearDevicePhoneNumber();

				// only keep the number if the user typed it in
				if (device_number_source == DeviceHlpr.NumberFromType.User)
				{
					devce_hlpr.setStoredDeviceNumber(device_number_source, device_number);
				}

				// rebuild the register string with the cleared number
				new_register_str = getRegisterDeviceJsonStr();
			}

			is_device_reg = false;
		}

		// does this phone have a phone service
		if (is_device_reg)
		{
			// Without phone service, the device registers again with no number, even if the check
			// passed.
			if (!devce_hlpr.checkHasPhoneService())
			{
				// register with no number
				devce_hlpr.clearDevicePhoneNumber();
				new_register_str = getRegisterDeviceJsonStr();
				is_device_reg = false;
			}
		}

		// The new string is stored only after a successful registration, so a failed call is
		// retried on the next run.
		if (!is_device_reg && registerApiCall(new_register_str))
		{
			// register this prefs
			app_hlpr.setRegisterDeviceJsonStr(new_register_str);
			is_device_reg = true;
		}
		else
		{
			did_register = false;
		}

		// This callback runs on the background thread.
		CLibraryApiHlpr.getInstance().getCLibraryApiOnDeviceRegisterDone().onDeviceRegisterDone(did_register, is_device_reg);

		return null;
	}

	@Override
	protected void onPostExecute(final Void result)
	{
		// should we ask for push permission
		final CLibraryApp app = CLibraryAppHlpr.getInstance().getApp();
		// Runs on the main thread after registration, whatever its outcome.
		if (app.getUserPushPermissionOnLaunch())
		{
			CLibraryPushHlpr.getInstance().checkPush(mAct, false, new CLibraryPushHlpr.Listener()
			{
				@Override
				public void onPushPermissionRequestDone()
				{
					mListener.onPushPermissionRequestDone();
				}
			});
		}
		else
		{
			mListener.onRegistrationDone();
		}
	}

	//endregion

	//region Methods - Abstract

	/**
	 * The JSON register string
	 * @return     The json string
	 */
	protected abstract String getRegisterDeviceJsonStr();

	/**
	 * Gets the json to check if we are still registered
	 * @return  The string
	 */
	protected abstract String getCheckRegisterDeviceJsonStr();

	/**
	 * This will register the device
	 * @param registerDeviceJsonStr The reg str
	 * @return                      True if it worked
	 */
	protected abstract boolean registerApiCall(final String registerDeviceJsonStr);

	/**
	 * This will check if the device is registered
	 * @param registerDeviceJsonStr  The reg str
	 * @return                       True if it worked
	 */
	protected abstract boolean checkRegisterApiCall(final String registerDeviceJsonStr);

	//endregion
}
