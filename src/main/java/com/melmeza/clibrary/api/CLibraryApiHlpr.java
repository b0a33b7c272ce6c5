package com.melmeza.clibrary.api;

import android.app.Activity;

import com.melmeza.clibrary.api.models.ApiResponse;
import com.melmeza.clibrary.app.CLibraryApp;
import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.crypto.Crypto;
import com.melmeza.clibrary.enums.CLibraryApiServerCode;
import com.melmeza.clibrary.enums.DeviceState;
import com.melmeza.clibrary.enums.EnvironmentApiType;
import com.melmeza.clibrary.enums.EnvironmentEnum;
import com.melmeza.clibrary.enums.ICLibraryApiServiceCode;
import com.melmeza.clibrary.helpers.GenHlpr;
import com.melmeza.clibrary.helpers.HttpHelper;
import com.melmeza.clibrary.helpers.JSONHlpr;
import com.melmeza.clibrary.logs.LogHlpr;
import com.melmeza.clibrary.models.Environment;
import com.melmeza.clibrary.widgets.prefs.MobileEnvironmentPref;
import com.melmeza.clibrary.widgets.prefs.WebEnvironmentPref;
import com.melmeza.clibrary.widgets.prefs.WebMvcEnvironmentPref;

import org.json.JSONException;
import org.json.JSONObject;

// the class that handles all of the api calls
public abstract class CLibraryApiHlpr
{
	//region Constants

	/**
	 * A log tag
	 */
	private static final String LOG_TAG = "CLibraryApiHlpr";

	/**
	 * The json mac name
	 */
	private static final String API_JSON_MAC = "mac";

	//endregion

	//region Parameters

	/**
	 * A server code
	 */
	public static final String JSON_SERVER_CODE = "serverCode";

	/**
	 * The platform name
	 */
	public static final String API_PLATFORM = "Android";

	//endregion

	//region Fields

	/**
	 * A static reference to an existing instance of the CLibraryApiHelper.
	 */
	private static CLibraryApiHlpr mCLibraryApiHlpr = null;

	/**
	 * The mobile environment enum
	 */
	private EnvironmentEnum mMobileEnvironmentEnum = null;

	/**
	 * The mobile environment
	 */
	private Environment mMobileEnvironment = null;

	/**
	 * The web environment enum
	 */
	private EnvironmentEnum mWebEnvironmentEnum = null;

	/**
	 * The web environment
	 */
	private Environment mWebEnvironment = null;

	/**
	 * The WebMVC environment enum
	 */
	private EnvironmentEnum mWebMvcEnvironmentEnum = null;

	/**
	 * The WebMVC environment
	 */
	private Environment mWebMvcEnvironment = null;

	/**
	 * Our GCM sender Id
	 * for push messages.
	 */
	private String mGcmSenderId = null;

	/**
	 * The app helper
	 */
	private final CLibraryAppHlpr mAppHlpr;

	/**
	 * The app
	 */
	private final CLibraryApp mApp;

	//endregion

	//region Constructor

	/**
	 * API to get the singleton reference.
	 * @return Singleton instance of the CLibraryApiHelper.
	 */
	public static CLibraryApiHlpr getInstance()
	{
		// The instance is taken from the app's own helper on first use, so the app and its
		// CLibraryAppHlpr must already be set up.
		if (mCLibraryApiHlpr == null)
		{
			mCLibraryApiHlpr = CLibraryAppHlpr.getInstance().getApp().getApiHlpr();
		}

		return mCLibraryApiHlpr;
	}

	/**
	 * Sets up the app helper and the app.
	 */
	protected CLibraryApiHlpr()
	{
		// The app helper must be ready before any subclass is constructed, because the app
		// reference is read here once and kept.
		mAppHlpr = CLibraryAppHlpr.getInstance();
		mApp = mAppHlpr.getApp();
	}

	//endregion

	//region Getters

	protected CLibraryApp getApp()
	{
		return mApp;
	}

	/**
	 * Gets the SenderId used by Google Cloud Messaging to register a device to
	 * receive push messages.
	 */
	public String getGcmSenderId()
	{
		// Cached from the mobile environment. clearEnviroment leaves this value alone, and only
		// clearGcmSenderId makes it be read again.
		if (mGcmSenderId == null)
		{
			mGcmSenderId = getEnvironment(EnvironmentApiType.Mobile).getGcmSenderId();
		}

		return mGcmSenderId;
	}

	/**
	 * Makes sure everything gets rebuilt
	 */
	public void clearGcmSenderId()
	{
		mGcmSenderId = null;
	}

	//endregion

	//region Methods

	/**
	 * Gets the environment
	 * @param environmentApiType The type of API call to make
	 * @return                            The environment to use
	 */
	public Environment getEnvironment(final EnvironmentApiType environmentApiType)
	{
		Environment result_environment;

		// Any type other than Web or WebMvc, Mobile included, shares the mobile cache. A null type
		// throws, as a switch on a null enum does.
		switch(environmentApiType)
		{
			case Web:
			{
				if (mWebEnvironment == null)
				{
					mWebEnvironment = getEnvironmentEnum(environmentApiType).getEnvironment();
				}

				result_environment = mWebEnvironment;
				break;
			}
			case WebMvc:
			{
				if (mWebMvcEnvironment == null)
				{
					mWebMvcEnvironment = getEnvironmentEnum(environmentApiType).getEnvironment();
				}

				result_environment = mWebMvcEnvironment;
				break;
			}
			default:
			{
				if (mMobileEnvironment == null)
				{
					mMobileEnvironment = getEnvironmentEnum(environmentApiType).getEnvironment();
				}

				result_environment = mMobileEnvironment;
				break;
			}
		}

		return result_environment;
	}

	/**
	 * Clears the environment
	 */
	public void clearEnviroment()
	{
		// The cached enums and environments are both cleared, so the next lookup re-reads the
		// environment names from the preferences.
		mMobileEnvironmentEnum = null;
		mWebEnvironmentEnum = null;
		mWebMvcEnvironmentEnum = null;
		mMobileEnvironment = null;
		mWebEnvironment = null;
		mWebMvcEnvironment = null;
	}

	/**
	 * Clears the registration
	 */
	public void clearRegistration()
	{
		// Emptying the stored string makes the register task see a mismatch with no earlier
		// registration, so it registers again without the phone-number handling.
		mAppHlpr.setRegisterDeviceJsonStr("");

		// No activity is passed, and the listener ignores both callbacks.
		getInstance().getCLibraryApiRegisterDeviceAsyncTask(null,
				new CLibraryApiRegisterDeviceAsyncTask.Listener()
		{
			@Override
			public void onPushPermissionRequestDone()
			{
			}

			@Override
			public void onRegistrationDone()
			{
			}

		}).execute();
	}

	//endregion

	//region Methods - Private

	/**
	 * Encrypts a mac json string
	 * @param mobile_env_type   The type of environment to use
	 * @param mac               The plain text mac json
	 * @return                  The encrypted mac json
	 */
	protected static String encryptMac(final EnvironmentApiType mobile_env_type, final String mac)
	{
		final CLibraryApiHlpr api_hlpr = getInstance();
		// The iteration count and key both come from the environment of the same type, so
		// encryptMac and decryptMac only pair up within one type.
		return Crypto.encrypt(
				api_hlpr.getEnvironment(mobile_env_type).getAppCommunicationIterations(mobile_env_type),
				mac,
				api_hlpr.getEnvironment(mobile_env_type).getAppCommunicationKey(mobile_env_type).toCharArray());
	}

	/**
	 * Decrypts a mac json string
	 *
	 * @param mobile_env_type The type of environment to use
	 * @param mac             The mac json
	 * @return                The plain text mac json
	 */
	protected static String decryptMac(final EnvironmentApiType mobile_env_type, final String mac)
	{
		final CLibraryApiHlpr api_hlpr = getInstance();
		return Crypto.decrypt(
				api_hlpr.getEnvironment(mobile_env_type).getAppCommunicationIterations(mobile_env_type),
				mac,
				api_hlpr.getEnvironment(mobile_env_type).getAppCommunicationKey(mobile_env_type).toCharArray());
	}

	/**
	 * Gets the API json without any secured encryption for the mac
	 *
	 * @param environmentApiType   The type of environment to use
	 * @param jsonParams           The JSON params
	 * @param command              The method to call
	 * @param errorMessage         The error message
	 * @return                     The api response as json
	 */
	protected JSONObject getClearApiJson(final EnvironmentApiType environmentApiType, final JSONObject jsonParams,
			final String command, final String errorMessage)
	{
		// Null when HttpHelper returns no response, otherwise the response object itself.
		JSONObject result = null;

		final HttpHelper http_helper = HttpHelper.getInstance();

		// send it
		final JSONObject response_json =
				http_helper.httpPostJson(getApiUrl(environmentApiType, command), jsonParams, errorMessage);
		if (response_json != null)
		{
			// check the main error code
			result = response_json;
		}

		return result;
	}

	/**
	 * Gets the API json without any secured encryption for the mac
	 *
	 * @param environmentApiType   The type of environment to use
	 * @param strParams            The string params
	 * @param command              The method to call
	 * @param errorMessage         The error message
	 * @return                     The api response as json
	 */
	protected JSONObject getClearApiJson(final EnvironmentApiType environmentApiType, final String strParams,
			final String command, final String errorMessage)
	{
		JSONObject result = null;

		final HttpHelper http_helper = HttpHelper.getInstance();

		// send it
		final JSONObject response_json =
				http_helper.httpPostJson(getApiUrl(environmentApiType, command), strParams, errorMessage);
		if (response_json != null)
		{
			// check the main error code
			result = response_json;
		}

		return result;
	}

	/**
	 * Gets the API response string without any secured encryption for the mac
	 *
	 * @param environmentApiType   The type of environment to use
	 * @param jsonParams           The JSON params
	 * @param command              The method to call
	 * @param errorMessage         The error message
	 * @return                     The api response as a string
	 */
	protected String getClearApiStr(final EnvironmentApiType environmentApiType, final JSONObject jsonParams,
			final String command, final String errorMessage)
	{
		final HttpHelper http_helper = HttpHelper.getInstance();

		// send it
		return http_helper.httpPostStr(getApiUrl(environmentApiType, command), jsonParams, errorMessage);
	}

	/**
	 * The api params that we build for each request
	 */
	private static final String API_PARAMS_REQUEST_FORMAT = "mac=%s&appName=%s&platform=Android";

	/**
	 * Gets the API json
	 *
	 * @param environmentApiType   The type of environment to use
	 * @param postMacJson          The plain text json params
	 * @param command              The method to call
	 * @param errorMessage         The error message
	 * @return                     The api response as json
	 */
	protected JSONObject getMacApiJson(final EnvironmentApiType environmentApiType, final String postMacJson, final String command,
			final String errorMessage)
	{
		JSONObject result = null;

		final HttpHelper http_helper = HttpHelper.getInstance();

		// secure it
		final String secure_mac_json  = encryptMac(environmentApiType, postMacJson);
		// Only the encrypted mac is sent. The plain JSON never goes into the request.
		final String http_params_str =
				String.format(API_PARAMS_REQUEST_FORMAT, secure_mac_json, mApp.getAppInfo().getAppName());

		// send it
		final JSONObject response_json =
				http_helper.httpPostJson(getApiUrl(environmentApiType, command), http_params_str, errorMessage);
		if (response_json != null)
		{
			// check the main error code
			result = response_json;
		}

		return result;
	}

	/**
	 * Parses the JSON mac into json
	 *
	 * @param environmentApiType The type of environment to use
	 * @param responseJson       The response to parse data for
	 * @return                   The parsed data into json
	 */
	protected static JSONObject getMacJson(final EnvironmentApiType environmentApiType, final JSONObject responseJson)
	{
		// pick out the data
		if ((responseJson != null) && !responseJson.isNull(API_JSON_MAC))
		{
			try
			{
				final String str_mac = responseJson.getString(API_JSON_MAC);
				if (!GenHlpr.getInstance().isStrEmpty(str_mac))
				{
					// decrypt the mac
					final String str_mac_enc = decryptMac(environmentApiType, str_mac);

					// create json from the decrypted mac
					return new JSONObject(str_mac_enc);
				}
			}
			catch (final JSONException e)
			{
				LogHlpr.getInstance().logErrorMessage(LOG_TAG, "Failed to parse JSON MAC to JSON", e, true);
			}
		}

		return null;
	}

	/**
	 * Gets the environment enum
	 * @param environmentApiType   The type of environment to use
	 * @return                     The environment to use
	 */
	private EnvironmentEnum getEnvironmentEnum(final EnvironmentApiType environmentApiType)
	{
		EnvironmentEnum result_env_enum;

		switch(environmentApiType)
		{
		case Web:
		{
			if (mWebEnvironmentEnum == null)
			{
				// The enum is cached per type and built from the environment name stored in that
				// type's preference.
				mWebEnvironmentEnum = getEnvironmentEnum(environmentApiType, WebEnvironmentPref.getEnvironmentName());
			}

			result_env_enum = mWebEnvironmentEnum;
			break;
		}
		case WebMvc:
		{
			if (mWebMvcEnvironmentEnum == null)
			{
				mWebMvcEnvironmentEnum =
						getEnvironmentEnum(environmentApiType, WebMvcEnvironmentPref.getEnvironmentName());
			}

			result_env_enum = mWebMvcEnvironmentEnum;
			break;
		}
		default:
		{
			if (mMobileEnvironmentEnum == null)
			{
				mMobileEnvironmentEnum = getEnvironmentEnum(environmentApiType, MobileEnvironmentPref.getEnvironmentName());
			}

			result_env_enum = mMobileEnvironmentEnum;
			break;
		}
		}

		return result_env_enum;
	}

	/**
	 * Gets the environment enum from an environment name
	 * @param environmentApiType   The type of environment to use
	 * @param environmentName      The name of the environment
	 * @return                     The environment enum
	 */
	private EnvironmentEnum getEnvironmentEnum(final EnvironmentApiType environmentApiType, final String environmentName)
	{
		// get the environment
		final Environment environment = mApp.getAppInfo().getEnvironment(environmentName);
		if (environment != null)
		{
			return EnvironmentEnum.fromString(environmentApiType, environment.getEnvironementTypeName(), environment,
					environmentName);
		}
		else
		{
			// An environment name the app does not know still produces an enum, built from an
			// empty type name and no environment.
			return EnvironmentEnum.fromString(environmentApiType, "", null,
					environmentName);
		}
	}

	/**
	 * Gets the url for the api
	 *
	 * @param environmentApiType   The type of environment to use
	 * @param targetApiMethodName  The method to call
	 * @return                     The api url
	 */
	private String getApiUrl(final EnvironmentApiType environmentApiType, final String targetApiMethodName)
	{
		// The base URL format takes the method name in its one %s. For example, "base/%s" with
		// "Version" gives "base/Version".
		return String.format(getEnvironment(environmentApiType).getAppBaseUrlFormat(environmentApiType),
				targetApiMethodName);
	}

	/**
	 * Creates the device state from an api response
	 * @param apiResponse    The api response to parse
	 * @return               The device state
	 */
	private DeviceState getDeviceStateFromApiResponse(final ApiResponse apiResponse)
	{
		// start invalid
		DeviceState result_device_state = DeviceState.NONE;

		// check if success
		if (apiResponse.getApiServerCode() == getApiServiceCodeSuccess())
		{
			final JSONObject json_mac = apiResponse.getMacJson();
			if (json_mac != null)
			{
				// device needs to be set
				try
				{
					// pick out the data
					if (json_mac.isNull(API_DEVICE_STATUS_ID_JSON))
					{
						// A success without a deviceStatusId, or with no mac at all, leaves the
						// stored state untouched.
						result_device_state = DeviceState.NO_CHANGE;
					}
					else
					{
						final int status = json_mac.getInt(API_DEVICE_STATUS_ID_JSON);
						result_device_state = DeviceState.fromInt(status);
					}
				}
				catch (final JSONException e)
				{
					// On a parse error the result stays NONE.
					LogHlpr.getInstance().logErrorMessage(LOG_TAG,
							"Failed to parse Device Status from SUCCESS MAC", e, true);
				}
			}
			else
			{
				// no change
				result_device_state = DeviceState.NO_CHANGE;
			}
		}
		else if ((apiResponse.getApiServerCode() == getApiServiceCodeMacError()) ||
				(apiResponse.getApiServerCode() == getApiServiceCodeAuthError()))
		{
			result_device_state = DeviceState.FAILED;
		}

		return result_device_state;
	}

	/**
	 * Device status name
	 */
	private static final String API_DEVICE_STATUS_ID_JSON = "deviceStatusId";

	/**
	 * Insert name
	 */
	private static final String API_INSERT_JSON = "id";

	/**
	 * Gets the insert id from the api mac json
	 * @param macJson    The mac json to parse
	 * @return           The insert id that was created, or 0
	 */
	public int getInsertIdFomApiMacJson(final JSONObject macJson)
	{
		try
		{
			// pick out the data
			if ((macJson != null) && !macJson.isNull(API_INSERT_JSON))
			{
				return macJson.getInt(API_INSERT_JSON);
			}
		}
		catch (final JSONException e)
		{
			LogHlpr.getInstance().logErrorMessage(LOG_TAG,
					"Failed to parse Device Status from SUCCESS MAC", e, true);
		}

		return 0;
	}

	//endregion

	//region Methods - Abstract

	/**
	 * Gets the server code for success
	 * @param <T>  The type that the server needs
	 * @return     The value
	 */
	protected abstract <T> ICLibraryApiServiceCode getApiServiceCodeSuccess();

	/**
	 * Gets the server code for MAC Error
	 * @param <T>  The type that the server needs
	 * @return     The value
	 */
	protected abstract <T> ICLibraryApiServiceCode getApiServiceCodeMacError();

	/**
	 * Gets the server code for Auth Error
	 * @param <T>  The type that the server needs
	 * @return     The value
	 */
	protected abstract <T> ICLibraryApiServiceCode getApiServiceCodeAuthError();

	/**
	 * Gets the server code for General Error
	 * @param <T>  The type that the server needs
	 * @return     The value
	 */
	protected abstract <T> ICLibraryApiServiceCode getApiServiceCodeGeneralError();
	/**
	 * Gets the application service code
	 * @param server_code The server code to check
	 * @param <T>         The type that the server needs
	 * @return            The code
	 */
	protected abstract <T> ICLibraryApiServiceCode getApiServiceCode(final int server_code);

	/**
	 * An abstract class for the version check api helper
	 * @return  The instance
	 */
	public abstract CLibraryApiVersionCheckHlpr getApiVersionCheckHlpr();

	/**
	 * Gets the device register callback implementated
	 *
	 * @return  The device register on done
	 */
	public abstract CLibraryApiOnDeviceRegisterDone getCLibraryApiOnDeviceRegisterDone();

	/**
	 * Gets the device register implementation
	 *
	 * @return The device register task
	 */
	public abstract CLibraryApiRegisterDeviceAsyncTask getCLibraryApiRegisterDeviceAsyncTask(final Activity activity,
			final CLibraryApiRegisterDeviceAsyncTask.Listener listener);

	/**
	 * This is the abstract method that gets the application api response for the message
	 * @param macJson           The mac json to use
	 * @param search_server_code The code to use for the check
	 * @return                  The parsed response
	 */
	protected abstract ApiResponse getApiResponse(final JSONObject macJson, final int search_server_code);

	/**
	 * Calls the api with the mac json and parses the server response
	 *
	 * @param environmentApiType The type of environment to use
	 * @param postMacJson        The mac posted to the api
	 * @param command            The api command
	 * @param debugMessage       The debug message
	 * @return                   The parsed response
	 */
	public ApiResponse getApiResponse(final EnvironmentApiType environmentApiType, final String postMacJson, final String command,
			final String debugMessage)
	{
		ApiResponse api_response = null;
		// Stays -1 when the response has no serverCode or it cannot be read as an int.
		int server_code = -1;

		final CLibraryApiHlpr api_hlpr = CLibraryApiHlpr.getInstance();
		final JSONObject response_json =
				api_hlpr.getMacApiJson(environmentApiType, postMacJson, command, "Not able to " + debugMessage);

		try
		{
			// pick out the data
			if (!response_json.isNull(CLibraryApiHlpr.JSON_SERVER_CODE))
			{
				server_code = response_json.getInt(CLibraryApiHlpr.JSON_SERVER_CODE);
			}
		}
		catch (final JSONException e)
		{
			LogHlpr.getInstance().logErrorMessage(LOG_TAG, "Failed to parse Response: "+debugMessage, e, true);
		}

		final ICLibraryApiServiceCode app_server_code = getApiServiceCode(server_code);

		// check if the call succeeded
		if (app_server_code == getApiServiceCodeSuccess())
		{
			LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Success: "+debugMessage);
			api_response = getApiResponse(getMacJson(environmentApiType, response_json), server_code);
		}
		else
		{
			// overall error
			try
			{
				// pick out the data
				if (!response_json.isNull(JSONHlpr.STATUS_CODE_JSON))
				{
					final int status_code = response_json.getInt(JSONHlpr.STATUS_CODE_JSON);
					// Only a 404 status is remapped, and only when the call did not succeed. Other
					// status codes keep the server code.
					if (status_code == 404)
					{
						server_code = CLibraryApiServerCode.NOT_FOUND_SERVER_404_CODE.toInt();
					}
				}
			}
			catch (final JSONException e)
			{
				LogHlpr.getInstance().logErrorMessage(LOG_TAG,
						"Failed to parse Response for StatusCode: " + debugMessage, e, true);
			}

			LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Failed: "+debugMessage);
		}

		// Reached on failure, or when a success response produced no parsed result. The response
		// is then built from the server code alone.
		if (api_response == null)
		{
			api_response = getApiResponse(getMacJson(environmentApiType, response_json), server_code);
		}

		// Every response updates the stored device state unless it maps to NO_CHANGE.
		updateDeviceStateFromApiResponse(api_response);

		return api_response;
	}

	/**
	 * Updates the device state from an api response
	 * @param apiResponse  The api response to use
	 */
	private void updateDeviceStateFromApiResponse(final ApiResponse apiResponse)
	{
		final DeviceState device_state = getDeviceStateFromApiResponse(apiResponse);
		// NONE and FAILED are both stored. Only NO_CHANGE leaves the state as it was.
		if (device_state != DeviceState.NO_CHANGE)
		{
			// register this
			mAppHlpr.setDeviceState(device_state);
		}
	}

	//endregion
}
