/*
 * Turns a version-check reply from the server into an UpdateInfo. A subclass supplies
 * apiCallGetSuccessMacJson, which sends the request and returns the success mac json. The two
 * public methods differ only in the flag they pass to JSONHlpr when building the request. Each
 * sends the request and hands the reply to parseUpdateInfoJson. The parser fills every missing
 * field with false or an empty string, and returns null when the reply is null or a field cannot
 * be read.
 */
package com.melmeza.clibrary.api;

import com.melmeza.clibrary.helpers.JSONHlpr;
import com.melmeza.clibrary.logs.LogHlpr;
import com.melmeza.clibrary.models.UpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the helper that manages all of the client and server communication version
 */
public abstract class CLibraryApiVersionCheckHlpr
{
	//region Constants

	/**
	 * A log tag
	 */
	private static final String LOG_TAG = "CLibraryApiVersionCheckHlpr";

	/**
	 * The version check json keys
	 */
	private static final String JSON_IS_BELOW_MIN                 = "isBelowMin";
	private static final String JSON_IS_BELOW_CURRENT             = "isBelowCurrent";
	private static final String JSON_CURRENT_VERSION              = "currentVersion";
	private static final String JSON_CURRENT_APP_LINK             = "currentAppLink";
	/**
	 * The available keys are a second set of values, separate from the current-version set; both
	 * sets go into the same UpdateInfo.
	 */
	private static final String JSON_IS_BELOW_AVAILABLE           = "isBelowAvailable";
	private static final String JSON_AVAILABLE_VERSION            = "availableVersion";
	private static final String JSON_AVAILABLE_APP_LINK           = "availableAppLink";

	//endregion

	//region Protected methods

	/**
	 * Calls the version check api and returns the success mac json
	 *
	 * @param httpParamsStr  The version check json
	 * @return               a JSON object that has the server response
	 */
	protected abstract JSONObject apiCallGetSuccessMacJson(final String httpParamsStr);

	//endregion

	//region Methods

	private UpdateInfo parseUpdateInfoJson(final JSONObject macJson)
	{
		// A null reply skips parsing and yields null, so callers must null-check the result of
		// either public method.
		if (macJson != null)
		{
			// show the json
			LogHlpr.getInstance().logDebugMessage(LOG_TAG, macJson.toString());

			try
			{
				boolean is_below_min_version;
				boolean is_below_current_version;

				String str_current_version;
				String str_current_app_link;
				
				boolean is_below_available_version;
				String str_available_version;
				String str_available_app_link;

				// isNull is true both for an absent key and for an explicit JSON null, so either
				// case gives the default.
				if (macJson.isNull(JSON_IS_BELOW_MIN))
				{
					is_below_min_version = false;
				}
				else
				{
					is_below_min_version =
							macJson.getBoolean(JSON_IS_BELOW_MIN);
				}

				if (macJson.isNull(JSON_IS_BELOW_CURRENT))
				{
					is_below_current_version = false;
				}
				else
				{
					is_below_current_version =
							macJson.getBoolean(JSON_IS_BELOW_CURRENT);
				}

				if (macJson.isNull(JSON_CURRENT_VERSION))
				{
					str_current_version = "";
				}
				else
				{
					str_current_version = macJson.getString(JSON_CURRENT_VERSION);
				}

				if (macJson.isNull(JSON_CURRENT_APP_LINK))
				{
					str_current_app_link = "";
				}
				else
				{
					str_current_app_link = macJson.getString(JSON_CURRENT_APP_LINK);
				}

				if (macJson.isNull(JSON_IS_BELOW_AVAILABLE))
				{
					is_below_available_version = false;
				}
				else
				{
					is_below_available_version = macJson.getBoolean(JSON_IS_BELOW_AVAILABLE);
				}

				if (macJson.isNull(JSON_AVAILABLE_VERSION))
				{
					str_available_version = "";
				}
				else
				{
					str_available_version = macJson.getString(JSON_AVAILABLE_VERSION);
				}

				if (macJson.isNull(JSON_AVAILABLE_APP_LINK))
				{
					str_available_app_link = "";
				}
				else
				{
					str_available_app_link = macJson.getString(JSON_AVAILABLE_APP_LINK);
				}

				// Arguments are matched by position; the four version and link strings share a
				// type, so swapping them would still compile.
				return new UpdateInfo(
						is_below_min_version,
						is_below_current_version,
						str_current_version,
						str_current_app_link,
						is_below_available_version,
						str_available_version,
						str_available_app_link);
			}
			catch (final JSONException e)
			{
				// One unreadable field discards the whole reply and falls through to return null,
				// rather than giving a partial UpdateInfo.
				LogHlpr.getInstance().logErrorMessage(LOG_TAG, "Failed to check app version", e, true);
			}
		}

		return null;
	}

	/**
	 * Gets the data from the server
	 */
	public UpdateInfo getAvailableUpdateInfo()
	{
		// build the json string
		final JSONHlpr json_hlpr                 = JSONHlpr.getInstance();
		// Builds the request with the flag set to false; getUpgradeUpdateInfo is the same except
		// it passes true.
		final String apps_version_check_str  = json_hlpr.getVersionCheckJsonString(false);

		return parseUpdateInfoJson(apiCallGetSuccessMacJson(apps_version_check_str));
	}

	public UpdateInfo getUpgradeUpdateInfo()
	{
		// build the json string
		final JSONHlpr json_hlpr                  = JSONHlpr.getInstance();
		final String apps_version_check_str = json_hlpr.getVersionCheckJsonString(true);

		return parseUpdateInfoJson(apiCallGetSuccessMacJson(apps_version_check_str));
	}

	//endregion Methods
}
