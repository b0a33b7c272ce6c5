/*
 * Posts form-encoded data over HTTPS and returns the reply as a string or JSONObject, turning
 * failures into an error JSON object instead of an exception. The public overloads funnel into the
 * private httpPostJson, which calls httpPostStr. httpPostStr calls httpUrlConnectionPost to build
 * the form fields, which hands them to httpUrlConnectionPostFormPairs to retry on IOException,
 * which calls handleResponse for each single request. The Base64 and token helpers let a caller
 * put values containing '=' into a "key=value&..." string that httpUrlConnectionPost later splits
 * on '='.
 */
package com.melmeza.clibrary.helpers;

import android.content.ContentValues;
import android.util.Base64;

import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.exceptions.ServerErrorCodeException;
import com.melmeza.clibrary.logs.ErrorHlpr;
import com.melmeza.clibrary.logs.LogHlpr;
import com.melmeza.clibrary.models.CLibraryAppInfo;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {
    private static final String LOG_TAG = HttpHelper.class.getSimpleName();

    private static final String ERROR_SERVER_ERROR_CODE_VALUE = "Server Error Code";
    private static final String ERROR_UNKNOWN_ERROR = "Unknown Error";


    /**
     * Number of attempts httpUrlConnectionPostFormPairs makes before giving up; it also fixes the
     * total wait traced in that method's doc.
     */
    private static final int TRY_COUNT_MAX = 10;

    public static HttpHelper getInstance() {
        return new HttpHelper();
    }


    private String stringFromInputStream(InputStream is) throws IOException {
        char[] buffer = new char[1024];
        StringBuilder out = new StringBuilder();
        Reader in = new InputStreamReader(is, "UTF-8");
        // Decodes the stream as UTF-8 in 1024-char chunks until read returns -1; closing the
        // reader also closes the given stream.
        for (; ; ) {
            int rsz = in.read(buffer, 0, buffer.length);
            if (rsz < 0)
                break;
            out.append(buffer, 0, rsz);
        }
        in.close();

        return out.toString();
    }

    public JSONObject httpPostJson(String serviceUrl, JSONObject jsonObjectParams, String on_error_message) {
        return httpPostJson(serviceUrl, jsonObjectParams, on_error_message, false);
    }

    public JSONObject httpPostJson(String serviceUrl, JSONObject jsonObjectBody, String on_error_message, boolean suppressToast) {
        return httpPostJson(serviceUrl, jsonObjectBody, null, on_error_message, suppressToast);
    }

    public JSONObject httpPostJson(String serviceUrl, String jsonString, String on_error_message) {
        return httpPostJson(serviceUrl, jsonString, on_error_message, false);
    }

    public JSONObject httpPostJson(String serviceUrl, String jsonString, String on_error_message, boolean suppressToast) {
        return httpPostJson(serviceUrl, null, jsonString, on_error_message, suppressToast);
    }

    /**
     * Unlike the JSON overloads, this returns the raw reply text, or the error JSON turned into a
     * string.
     */
    public String httpPostStr(String serviceUrl, JSONObject jsonObjectBody, String on_error_message) {
        return httpPostStr(serviceUrl, jsonObjectBody, null, on_error_message, false);
    }

    private JSONObject httpPostJson(String serviceUrl, JSONObject jsonObjectBody, String jsonString, String on_error_message, boolean suppressToast) {

        JSONObject retJson = null;

        // The caller's message is entry 0, so it becomes "Error Messsage 0" in any error JSON
        // built here.
        ArrayList<String> errorMessages = new ArrayList<>();
        errorMessages.add(on_error_message);

        try {
            String retString = httpPostStr(serviceUrl, jsonObjectBody, jsonString, on_error_message, suppressToast);

            // An error from httpPostStr arrives as valid JSON text and parses here, so the caller
            // receives that error object unchanged; only an empty body leaves retJson null.
            if (!GenHlpr.getInstance().isStrEmpty(retString)) {
                retJson = new JSONObject(retString);
            }
        } catch (JSONException e) {
            // A body that is not JSON, such as an HTML page, yields messages [on_error_message,
            // "Unknown Error"] and no statusCode.
            errorMessages.add(ERROR_UNKNOWN_ERROR);

            LogHlpr.getInstance().logErrorMessage(LOG_TAG, errorMessages, e, suppressToast, true);
        }

        if (retJson == null) {
            retJson = JSONHlpr.getInstance().getJSONFromErrorMessages(errorMessages, 0);
        }

        return retJson;
    }

    /**
     * Returns the body, or error JSON: with statusCode for non-200 replies, and also when every
     * retry ends in IOException.
     */
    private String httpPostStr(String serviceUrl, JSONObject jsonObjectBody, String jsonString, String on_error_message, boolean suppressToast) {
        // Stays 0 for IOException, and getJSONFromErrorMessages adds no statusCode key for 0, so
        // only server error codes carry one.
        int statusCode = 0;

        ArrayList<String> errorMessages = new ArrayList<>();
        errorMessages.add(on_error_message);

        try {
            return httpUrlConnectionPost(serviceUrl, jsonObjectBody, jsonString);
        } catch (IOException ex) {
            errorMessages.add(ErrorHlpr.ERROR_SERVICE_UNAVAILABLE_VALUE);
            LogHlpr.getInstance().logErrorMessage(LOG_TAG, errorMessages, ex, suppressToast, true);
        } catch (ServerErrorCodeException ex) {
            // A 404 reply gives {"Error Messsage 0": on_error_message, "Error Messsage 1": "Server
            // Error Code", "statusCode": 404}.
            errorMessages.add(ERROR_SERVER_ERROR_CODE_VALUE);
            statusCode = ex.getStatusCode();
            LogHlpr.getInstance().logErrorMessage(LOG_TAG, errorMessages, ex, suppressToast, true);
        }

        JSONObject jsonObject = JSONHlpr.getInstance().getJSONFromErrorMessages(errorMessages, statusCode);

        return jsonObject.toString();
    }

    public String replaceEqualsInQueryStringMessageWithToken(String message) {
        return message.replace("=", "[EQUALS-TOKEN-REPLACE]");
    }

    private String removeEqualsTokenReplace(String message) {
        return message.replace("[EQUALS-TOKEN-REPLACE]", "=");
    }

    public String getBase64EncodeQueryString(String queryString, boolean replaceEqualSigns) {
        if (replaceEqualSigns) {
            // Base64 pads its output with '=', which would break the split on '=' in
            // httpUrlConnectionPost; the token hides it until removeEqualsTokenReplace restores it
            // per value.
            return replaceEqualsInQueryStringMessageWithToken(Base64.encodeToString(queryString.getBytes(), Base64.DEFAULT));
        } else {
            return Base64.encodeToString(queryString.getBytes(), Base64.DEFAULT);
        }
    }

    private String httpUrlConnectionPost(String serviceUrl, JSONObject jsonObjectBody, String jsonString) throws IOException, ServerErrorCodeException {
        // This offline check runs before the retry loop, so no connection means one IOException
        // and no waiting.
        if (!NetworkHlpr.getInstance().isConnectedNoShow()) {
            throw new IOException("Unable to connect to server");
        }

        ContentValues parameters = new ContentValues();

        if (jsonObjectBody != null) {
            // A JSON object body travels as a single form field named "q", and any jsonString is
            // then ignored.
            parameters.put("q", jsonObjectBody.toString());
        } else if (!GenHlpr.getInstance().isStrEmpty(jsonString)) {

            // jsonString is read as "k1=v1&k2=v2". A piece that does not split into exactly two
            // parts is dropped, so "a=1&b&c=x=y" sends only a=1.
            String[] stringKeyVals = jsonString.split("&");

            for (String stringKeyVal : stringKeyVals) {
                String[] finalKeyVal = stringKeyVal.split("=");

                if (finalKeyVal.length == 2) {
                    // Only values are restored; keys keep any token text as it stands.
                    finalKeyVal[1] = removeEqualsTokenReplace(finalKeyVal[1]);
                    parameters.put(finalKeyVal[0], finalKeyVal[1]);
                }
            }
        }

        // With neither body given, an empty set of parameters is posted.
        return httpUrlConnectionPostFormPairs(serviceUrl, parameters);
    }

    private String encodeParameters(ContentValues parameters) throws IOException {
        StringBuilder result = new StringBuilder();

        for (Map.Entry<String, Object> parameter : parameters.valueSet()) {
            // Each key and value is URL-encoded as UTF-8 and every pair ends with "&". So q={}
            // becomes "q=%7B%7D&", and an empty set becomes "".
            result.append(URLEncoder.encode(parameter.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(parameter.getValue().toString(), "UTF-8"));
            result.append("&");
        }

        return result.toString();
    }

    /**
     * Each IOException waits 100 ms, and even-numbered tries wait 3000 ms more. Ten failures sleep
     * 10×100 + 5×3000 = 16000 ms before the last IOException is thrown; an interrupt during a wait
     * throws at once. ServerErrorCodeException is not caught here, so an error status stops
     * retrying at once.
     */
    private String httpUrlConnectionPostFormPairs(String endPoint, ContentValues parameters) throws IOException, ServerErrorCodeException {
        String response = null;
        IOException lastError = null;
        int count = 0;
        // handleResponse returns text or throws, so response stays null only after an IOException,
        // and the loop ends at the first reply.
        do {
            count++;
            try {
                response = handleResponse(endPoint, parameters);
            } catch (IOException e) {
                lastError = e;
                try {
                    final int SHORT_WAIT_TIME_MILLIS = 100;
                    Thread.sleep( SHORT_WAIT_TIME_MILLIS );
                } catch (InterruptedException ex) {
                    LogHlpr.getInstance().logErrorMessage(LOG_TAG, "Could not sleep between HTTP retry", ex, true);
                    // Restores the interrupt flag so code further up still sees the interrupt,
                    // then rethrows the request's IOException rather than the
                    // InterruptedException.
                    Thread.currentThread().interrupt();
                    throw e;
                }

                // log on the last try and on every other try
                if (count == TRY_COUNT_MAX || count % 2 == 0) {
                    LogHlpr.getInstance().logErrorMessage(LOG_TAG, "Http Post Failed, Count = " + count, e, true);
                }

                // add a longer wait every second try
                if (count % 2 == 0) {
                    try {
                        final int LONG_WAIT_TIME_MILLIS = 3000;
                        Thread.sleep( LONG_WAIT_TIME_MILLIS );
                    } catch (InterruptedException ex) {
                        LogHlpr.getInstance().logErrorMessage(LOG_TAG, "Could not extra sleep between half HTTP retry", ex, true);
                        Thread.currentThread().interrupt();
                        throw e;
                    }
                }
            }
        } while (response == null && count < TRY_COUNT_MAX);

        if (response == null) {
            // Reaching here with a null response means at least one IOException was caught, so
            // lastError is set.
            throw lastError;
        }
        return response;
    }

    private String handleResponse(String endPoint, ContentValues parameters) throws IOException, ServerErrorCodeException {
        URL url = new URL(endPoint.trim());

        // The cast needs an https URL: an http one yields a plain HttpURLConnection and a
        // ClassCastException, which none of the IOException handlers catch.
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();

        CLibraryAppInfo appInfo = CLibraryAppHlpr.getInstance().getApp().getAppInfo();
        // Every request carries the app name and version as headers, taken from the app's
        // CLibraryAppInfo.
        connection.setRequestProperty("app-name", appInfo.getAppName());
        connection.setRequestProperty("app-version", appInfo.getAppVersion());


        String params = encodeParameters(parameters);

        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // The declared length is counted in the default charset, as the OutputStreamWriter below
        // also writes; both must encode alike or the bytes sent will not match it. It must also be
        // set before getOutputStream connects.
        connection.setFixedLengthStreamingMode(params.getBytes().length);

        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        //build the string to store the response text from the server
        String response;

        //send the POST out; the writer is closed, and on failure the connection let go
        int responseCode;
        // try-with-resources closes the writer; on IOException the connection is released before
        // the exception goes back to the retry loop.
        try (OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream())) {
            out.write(params);
            out.flush();

            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            connection.disconnect();
            throw e;
        }

        // if service stream is 404/500/etc we will not get the normal response back,
        // throw a ServerErrorCodeException
        if (responseCode != HttpsURLConnection.HTTP_OK) {
            // Any code but 200, including other 2xx codes, ends here. The retry loop does not
            // catch ServerErrorCodeException, so no retry follows.
            connection.disconnect();

            String errorMessage = "Got error code " + responseCode + " from server";

            throw new ServerErrorCodeException(errorMessage, responseCode);
        }

        //start listening to the stream
        BufferedInputStream is = new BufferedInputStream(connection.getInputStream());

        //return the server's response
        response = stringFromInputStream( is );

        // stringFromInputStream has already closed the stream; disconnect then releases the
        // connection.
        connection.disconnect();

        return response;
    }

}
