/*
 * Builds the JSON objects and strings the library sends or returns: numbered error-message objects
 * with an optional status code, and a debug message object. It also builds error-log strings with
 * exception text and stack trace, a version-check string, and a copy of a JSON string with app
 * name, version and phone number added. A JSONException at any step is logged, and the object
 * built so far is returned.
 */
package com.melmeza.clibrary.helpers;

import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.logs.LogHlpr;
import com.melmeza.clibrary.models.CLibraryAppInfo;
import com.melmeza.clibrary.models.json.VersionCheckJson;
import com.google.gson.Gson;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONHlpr {
    private static final String LOG_TAG = JSONHlpr.class.getSimpleName();

    /**
     * Public so callers can read the HTTP status from the error JSON built by
     * getJSONFromErrorMessages.
     */
    public static final String STATUS_CODE_JSON = "statusCode";

    private static final String ERROR_MESSAGE_JSON_FORMAT = "Error Messsage %s";
    private static final String DEBUG_MESSAGE_JSON = "DEBUG Messsage";
    private static final String DEBUG_MESSAGE_FORMAT = "%s : %s";
    private static final String ERROR_MESSAGE_JSON = "Error Message";
    private static final String ERROR_CODE_JSON = "Error Code";
    private static final String APP_PHONE_NUMBER_JSON = "App Phone Number";
    private static final String MES_O_JSON = "mes_0";
    private static final String APP_JSON = "App";
    private static final String APP_FORMAT = "Android - %s (%s)";

    private static final String EXCEPTION_JSON = "Exception";
    private static final String TRACE_JSON = "Trace";

    public static JSONHlpr getInstance() {
        return new JSONHlpr();
    }

    public String getVersionCheckJsonString(boolean forceUpgrade) {
        CLibraryAppInfo clAppInfo = CLibraryAppInfo.getInstance();
        VersionCheckJson versionCheck = new VersionCheckJson(clAppInfo.getAppVersion(), forceUpgrade);
        // Gson serializes the VersionCheckJson built from the current app version and the upgrade
        // flag.
        return new Gson().toJson(versionCheck);
    }

    public JSONObject getRemoteDebugJSONFromMessage( String tag, String message ) {
        JSONObject retJson = new JSONObject();

        try {
            // Tag "Net" and message "timeout" give {"DEBUG Messsage": "Net : timeout"}.
            retJson.put(DEBUG_MESSAGE_JSON, String.format(DEBUG_MESSAGE_FORMAT, tag, message));
        } catch (JSONException e) {
            LogHlpr.getInstance().logErrorMessage(LOG_TAG, "Failed to convert Messages to JSON", e, true, true);
        }

        return retJson;
    }

    public JSONObject getJSONFromErrorMessages(ArrayList<String> messages, int statusCode) {
        JSONObject retJson = new JSONObject();

        if (messages != null) {
            int index = 0;

            for (String message : messages) {

                try {
                    // Keys follow list positions: ["Login failed", "Unknown Error"] gives "Error
                    // Messsage 0" and "Error Messsage 1". The index still advances after a failed
                    // put, so later keys keep their positions.
                    retJson.put(String.format(ERROR_MESSAGE_JSON_FORMAT, index), message);
                } catch (JSONException e) {
                    LogHlpr.getInstance().logErrorMessage(LOG_TAG, "Failed to convert Messages to JSON", e, true, true);
                }

                ++index;
            }
        }

        // A statusCode of 0 means no status, so the key is left out; null messages with 0 give {}.
        if (statusCode != 0) {
            try {
                retJson.put(STATUS_CODE_JSON, statusCode);
            } catch (JSONException e) {
                LogHlpr.getInstance().logErrorMessage(LOG_TAG, "Failed to Add StatusCode", e, true, true);
            }
        }

        return retJson;
    }

    public String getJsonStrWithAppInfo(String json) {
        String retJsonStr = json;

        // Input that does not parse as a JSON object is returned unchanged, without app info.
        try {
            JSONObject jsonObj = new JSONObject(json);
            addAppInfo(jsonObj);
            retJsonStr = jsonObj.toString();
        } catch (JSONException e) {
            LogHlpr.getInstance().logErrorMessage(LOG_TAG, "Failed to Add App Info to Json Str", e, true, true);
        }

        return retJsonStr;
    }

    private void addAppInfo( JSONObject jsonObject ) {
        addAppJson( jsonObject );
        addAppPhoneNumber( jsonObject );
    }

    private void addAppJson( JSONObject jsonObject ) {
        CLibraryAppInfo clAppInfo = CLibraryAppInfo.getInstance();

        try {
            // The value reads "Android - <name> (<version>)" and replaces any "App" key already
            // present.
            jsonObject.put(
                APP_JSON,
                String.format(
                    APP_FORMAT,
                    clAppInfo.getAppName(),
                    clAppInfo.getAppVersion()));
        } catch (JSONException e) {
            LogHlpr.getInstance().logErrorMessage(
                LOG_TAG,
                "Failed to Add App Name",
                e,
                true,
                true);
        }
    }

    private void addAppPhoneNumber(JSONObject jsonObject) {
        // The phone number key is added only when the app has a non-empty number.
        if( !GenHlpr.getInstance().isStrEmpty( CLibraryAppHlpr.getInstance().getAppPhoneNumber() ) ) {
            try {
                jsonObject.put(
                        APP_PHONE_NUMBER_JSON,
                        CLibraryAppHlpr.getInstance().getAppPhoneNumber() );
            } catch (JSONException e) {
                LogHlpr.getInstance().logErrorMessage(
                        LOG_TAG,
                        "Failed to Add App Phone Number to JSON",
                        e,
                        true,
                        true );
            }
        }
    }

    public String getLogErrorJSONString(String methodName, int errorCode, String errorMessage) {

        JSONObject jsonObject = new JSONObject();
        // set Error List Identifier string
        // set Error Code
        // set Error Message

        try {
            jsonObject.put(MES_O_JSON, methodName);
            // errorCode is stored as a JSON number, while the method name and message are stored
            // as strings.
            jsonObject.put(ERROR_CODE_JSON, errorCode);
            jsonObject.put(ERROR_MESSAGE_JSON, errorMessage);
        } catch (JSONException e) {
            LogHlpr.getInstance().logErrorMessage(LOG_TAG, "Failed to send error log", e, true, true);
        }

        return jsonObject.toString();
    }

    public String getLogErrorJSONString(ArrayList<String> errorMesages, Exception exception, int statusCode) {

        // Starts from the same numbered messages and statusCode rule as getJSONFromErrorMessages;
        // a null exception leaves only those.
        JSONObject jsonObject = getJSONFromErrorMessages(errorMesages, statusCode);

        if (exception != null) {
            try {
                // put the exception message under the Exception tag
                jsonObject.put(EXCEPTION_JSON, exception.getMessage());

                // get the full stack trace for the exception and put that as the trace
                StringWriter errors = new StringWriter();
                // printStackTrace writes the full trace, causes included, into the StringWriter,
                // which gives one multi-line string under "Trace".
                exception.printStackTrace(new PrintWriter(errors));
                jsonObject.put(TRACE_JSON, errors.toString());

            } catch (JSONException e) {
                LogHlpr.getInstance().logErrorMessage(
                        LOG_TAG, "Failed to convert exception to JSON",
                        exception,
                        true,
                        true);
            }
        }

        return jsonObject.toString();
    }
}
