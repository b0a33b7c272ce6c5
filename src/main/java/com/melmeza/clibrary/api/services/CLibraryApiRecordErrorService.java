/*
 * Background IntentService that posts a batch of error messages to a remote error endpoint. Each
 * intent carries the error JSON string and a debug flag as extras. The handler does nothing when
 * there is no connection or the string is empty. Otherwise it wraps the errors in a request
 * envelope with the device identifier and a GMT timestamp, and posts it through HttpHelper. If the
 * built request is not valid JSON, the failure is logged rather than thrown.
 */
package com.melmeza.clibrary.api.services;

import android.app.IntentService;
import android.content.Intent;

import com.melmeza.clibrary.helpers.DeviceHlpr;
import com.melmeza.clibrary.helpers.GenHlpr;
import com.melmeza.clibrary.helpers.HttpHelper;
import com.melmeza.clibrary.helpers.NetworkHlpr;
import com.melmeza.clibrary.logs.LogHlpr;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class CLibraryApiRecordErrorService extends IntentService {

    private static final String LOG_TAG = "ApiRecordErrorService";

    public static final String INTENT_JSON_STR = "INTENT_JSON_STR";
    public static final String INTENT_IS_DEBUG_BOOLEAN = "INTENT_IS_DEBUG_BOOLEAN";

    private static final String ERROR_IN_URL_POST_VALUE = "https://errors.example/mobile_app/api/v2/in";

    /**
     * The err placeholder is filled in raw, without quotes, so INTENT_JSON_STR must itself be
     * valid JSON such as an object or array. The debug placeholder becomes the literal true or
     * false from the boolean.
     */
    private static final String JSON_FORMAT = "{\"request\":{" +
            "\"action\":5," +
            "\"imei\":\"%s\", " +
            "\"date_time\":\"%s\", " +
            "\"err\":%s, " +
            "\"debug\":%s" +
            "}" +
            "}";

    public CLibraryApiRecordErrorService() {
        super(LOG_TAG);
    }

    @Override
    protected void onHandleIntent( final Intent _intent ) {
        final NetworkHlpr networkHlpr = NetworkHlpr.getInstance();
        // When offline, the intent's errors are dropped; nothing here stores them for a later
        // attempt.
        if( networkHlpr.isConnectedNoShow() ) {
            final GenHlpr genHlpr = GenHlpr.getInstance();
            final String errorMessagesJsonStr = genHlpr.getIntentString(_intent, INTENT_JSON_STR);
            final boolean is_debug = _intent.getBooleanExtra(INTENT_IS_DEBUG_BOOLEAN, false);
            if( !genHlpr.isStrEmpty(errorMessagesJsonStr) ) {
                Timestamp currTimeStamp = new Timestamp(Calendar.getInstance().getTimeInMillis());
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Formatting in GMT makes the sent date_time independent of the device's own time
                // zone.
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                final String currTimeStr = sdf.format(currTimeStamp);
                try {
                    HttpHelper.getInstance().httpPostJson(ERROR_IN_URL_POST_VALUE, new JSONObject(String.format(JSON_FORMAT, DeviceHlpr.getInstance().getDeviceIdentifier(), currTimeStr, errorMessagesJsonStr, is_debug)), "Failed to send error log", true);
                } catch( JSONException _ex ) {
                    LogHlpr.getInstance().logErrorMessage(LOG_TAG, "Failed to send error log", _ex, true);
                }
            }
        }
    }

}
