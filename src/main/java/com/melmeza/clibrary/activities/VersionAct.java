package com.melmeza.clibrary.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.melmeza.clibrary.helpers.GenHlpr;
import com.melmeza.clibrary.logs.LogHlpr;
import com.melmeza.clibrary.models.CLibraryAppInfo;
import com.melmeza.clibrary.version.DownloadManager;

/**
 * Shows the upgrade dialog described by its intent extras. The minimum-version flag wins over the
 * upgrade flag, and if neither is set no dialog is shown and the activity stays open.
 */
public class VersionAct extends CLibraryAct
{
	private static final String LOG_TAG = "VersionAct";

	//region Plain

	// An alert message for a required download
	private static final String FORCE_UPGRADE_MESSAGE_FORMAT = "Your version of the %s app is no longer supported. "
			+ "Download now to continue using this app.";

	// An alert message for download
	private static final String UPGRADE_MESSAGE_FORMAT = "A newer version of the %s app is available. Download now!";

	//endregion Plain

	//region Intent

	/**
	 * An boolean for if there is a new version file
	 */
	public static final String INTENT_BOOL_VERSION_HAS_NEW_VERSION_FILE_KEY = "INTENT_BOOL_VERSION_HAS_NEW_VERSION_FILE_KEY";

	/**
	 * An boolean to determine if the version is below the minimum
	 */
	public static final String INTENT_BOOL_VERSION_IS_MIN_KEY = "INTENT_BOOL_VERSION_IS_MIN_KEY";

	/**
	 * An boolean to determine if the version is below the current
	 */
	public static final String INTENT_BOOL_VERSION_IS_UPGRADE_KEY = "INTENT_BOOL_VERSION_IS_UPGRADE_KEY";

	/**
	 * The version string
	 */
	public static final String INTENT_STR_VERSION_VERSION_KEY = "INTENT_STR_VERSION_VERSION_KEY";

	/**
	 * The download url
	 */
	public static final String INTENT_STR_VERSION_DOWNLOAD_URL_KEY = "INTENT_STR_VERSION_DOWNLOAD_URL_KEY";

	/**
	 * The custom message
	 */
	public static final String INTENT_STR_VERSION_CUSTOM_MESSAGE_KEY = "INTENT_STR_VERSION_CUSTOM_MESSAGE_KEY";

	//endregion

	//region Members

	private DownloadManager mDownloadManager;

	private AlertDialog mVersionDialog = null;

	private CLibraryAppInfo mAppInfo = null;

	//endregion

	//region Overrides

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Only the app name is read from this, to fill the standard messages when no custom
		// message arrives.
		mAppInfo = CLibraryAppInfo.getInstance();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// This runs on every resume, so the dialog is rebuilt from the same intent each time the
		// activity comes back to the foreground.
		final Intent act_intent = getIntent();
		final GenHlpr general_helper = GenHlpr.getInstance();

		// Missing boolean extras read as false, so an intent without flags shows nothing.
		final boolean has_new_version_file = act_intent
				.getBooleanExtra(INTENT_BOOL_VERSION_HAS_NEW_VERSION_FILE_KEY, false);

		final String version        = general_helper.getIntentString(act_intent, INTENT_STR_VERSION_VERSION_KEY);
		final String download_url   = general_helper.getIntentString(act_intent, INTENT_STR_VERSION_DOWNLOAD_URL_KEY);
		final String custom_message = general_helper.getIntentString(act_intent, INTENT_STR_VERSION_CUSTOM_MESSAGE_KEY);

		final boolean version_check_is_min =
				act_intent.getBooleanExtra(VersionAct.INTENT_BOOL_VERSION_IS_MIN_KEY, false);
		final boolean version_check_is_current =
				act_intent.getBooleanExtra(VersionAct.INTENT_BOOL_VERSION_IS_UPGRADE_KEY, false);

		// A forced upgrade takes precedence even when the upgrade flag is also set.
		if (version_check_is_min)
		{
			showUpgrade(true, has_new_version_file, version, download_url, custom_message);
		}
		else if (version_check_is_current)
		{
			showUpgrade(false, has_new_version_file, version, download_url, custom_message);
		}
	}

	/**
	 * Dismisses only a dialog that is showing, so it is harmless when called after the dialog is
	 * gone or was never created.
	 */
	private void handleUpgradeCheckDone()
	{
		if ((mVersionDialog != null) && mVersionDialog.isShowing())
		{
			mVersionDialog.dismiss();
		}
	}

	/**
	 * Shows a dialog offering the download if the version is behind.
	 *
	 * @param isMinVersion       True if the version is below the minimum
	 * @param hasNewVersionFile  True if there is a new version file
	 * @param newAppVersion      The new version
	 * @param downloadAppURL     The download url
	 * @param appVersionMessage  The custom message, or empty for the standard one
	 */
	private void showUpgrade(
			final boolean isMinVersion,
			final boolean hasNewVersionFile,
			final String newAppVersion,
			final String downloadAppURL,
			final String appVersionMessage)
	{
		LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Upgrade available: isMin? " + isMinVersion);

		final GenHlpr general_helper = GenHlpr.getInstance();
		// The dialog is only built while GenHlpr reports this activity running, because a dialog
		// cannot be attached to a finishing activity.
		if (general_helper.isActRunning(this))
		{
			LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Upgrade available Need to download: isMin? " + isMinVersion);

			// notify user and set as complete
			// we have to show if we need to update
			final AlertDialog.Builder dl_build = new AlertDialog.Builder(this);

			// Store the message
			String version_message = appVersionMessage;

			// This is a forced upgrade
			if (isMinVersion)
			{
				// A forced upgrade gets no negative button. Together with setCancelable(false),
				// Install is the only way to leave the dialog.
				dl_build.setTitle("Version Not Supported");

				// Check if there was a custom message from the API
				if (general_helper.isStrEmpty(version_message))
				{
					// build standard message
					version_message = String.format(FORCE_UPGRADE_MESSAGE_FORMAT, mAppInfo.getAppName());
				}
			}
			else
			{
				dl_build.setTitle("Update Available");

				// Check if there was a custom message from the API
				if (general_helper.isStrEmpty(version_message))
				{
					// build standard message
					version_message = String.format(UPGRADE_MESSAGE_FORMAT, mAppInfo.getAppName());
				}

				// setup allow to skip version option
				dl_build.setNegativeButton("Not Now", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(final DialogInterface dialog, final int which)
					{
						// as they hit cancel finish this activity
						handleUpgradeCheckDone();

						// Skipping an optional upgrade closes the activity without downloading.
						VersionAct.this.finish();
					}
				});
			}

			// add the message and cancelable
			dl_build.setMessage(version_message);
			// The back key cannot dismiss the dialog, so the user must press one of its buttons.
			dl_build.setCancelable(false);

			// set the okay button - download the update
			dl_build.setPositiveButton("Install", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(final DialogInterface dialog, final int which)
				{
					// hide
					handleUpgradeCheckDone();

					// Kept in a field so onDestroy can stop a download that is still running.
					mDownloadManager =
							new DownloadManager(VersionAct.this, downloadAppURL, newAppVersion, hasNewVersionFile,
									new DownloadManager.Listener()
					{
						@Override
						public void onInstall()
						{
							// The activity closes only once the download manager reports the
							// install step, not when Install is pressed.
							VersionAct.this.finish();
						}
					});

					// run download
					mDownloadManager.execute();
				}
			});

			// A resume shows the dialog again, so the one shown before is dismissed first and
			// onDestroy only has the last one to cancel.
			handleUpgradeCheckDone();
			mVersionDialog = dl_build.create();

			// show
			mVersionDialog.show();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		if (mVersionDialog != null)
		{
			mVersionDialog.cancel();
		}

		if (mDownloadManager != null)
		{
			// Stops the download manager, then cancels the task with interruption allowed, so a
			// download in progress does not outlive the activity.
			mDownloadManager.finish();
			mDownloadManager.cancel(true);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	//endregion Overrides
}
