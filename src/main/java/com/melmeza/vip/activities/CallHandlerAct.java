/*
 * Routes an outgoing number either over the device line or through a server dial-in that returns
 * the call over the VIP line. onResume reads the number and preferences, may first confirm a call
 * to the user's own VIP number, and then dial() picks a path from the dialing preference. The
 * paths are a line-choice prompt with a 15-second timeout and a background bug check, the device
 * line directly, or CallingTask, which posts the dial-in request and on success dials the VIP
 * number. Every path ends in callOut and placeCall, which handle the CALL_PHONE permission and
 * start at most one call. The mIsSelfStop flag, set by close(), tells onPause whether to finish or
 * relaunch the screen.
 */
package com.melmeza.vip.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.melmeza.clibrary.activities.CLibraryAct;
import com.melmeza.clibrary.enums.EnvironmentApiType;
import com.melmeza.clibrary.helpers.DeviceHlpr;
import com.melmeza.clibrary.helpers.GenHlpr;
import com.melmeza.clibrary.helpers.PhoneNumberFormatter;
import com.melmeza.clibrary.logs.LogHlpr;
import com.melmeza.clibrary.prefs.PrefsHlpr;
import com.melmeza.vip.R;
import com.melmeza.vip.api.VipApiHlpr;
import com.melmeza.vip.app.VipAppHlpr;
import com.melmeza.vip.data.management.DataManager;
import com.melmeza.vip.models.RecentModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance handles one outgoing number. Its flags are read by both UI callbacks and
 * background tasks.
 */
public class CallHandlerAct extends CLibraryAct {

    private static final String LOG_TAG = "CallHandlerAct";

    // API Constants
    private static final String CALL_JSON_FORMAT = "{\"request\":{\"action\":101,\"vip_number\":\"%s\", " +
            "\"device_number\":\"%s\", \"target_number\":\"%s\", \"imei\":\"%s\"}}";
    /**
     * Uses the same fields as CALL_JSON_FORMAT but action 102, so the same endpoint answers a
     * check instead of starting a dial-in.
     */
    private static final String CHECK_IF_BUG_JSON_FORMAT = "{\"request\":{\"action\":102,\"vip_number\":\"%s\", " +
            "\"device_number\":\"%s\", \"target_number\":\"%s\", \"imei\":\"%s\"}}";
    /**
     * A relative path that VipApiHlpr resolves against its Web environment. Both the check request
     * and the call request post here.
     */
    private static final String MELMEZA_MOBILE_APP_DIAL_IN_URL_POST_URL = "mobile_app/api/v2/dial_in";
    private static final String JSON_RESPONSE = "response";
    private static final String JSON_MESSAGE = "message";
    private static final String JSON_ERROR = "error";
    private static final String MESSAGE_OK = "ok";
    /**
     * Server error codes. ERROR_CALLING_BUG sends the call to the device line, and the other four
     * only pick the failure message CallingTask shows.
     */
    private static final int ERROR_CALLING_BUG = 5;
    private static final int ERROR_INVALID_TARGET = 11;
    private static final int ERROR_BAD_VIP_NUMBER = 3;
    private static final int ERROR_NOT_FOUND_VIP_NUMBER = 4;
    private static final int ERROR_BAD_DEVICE_NUMBER = 12;

    // Permission constant
    private static final int PERMISSION_REQUEST_CODE = 500;

    /**
     * Only one dialog is tracked at a time. It is dismissed before a new one replaces it and again
     * in onPause.
     */
    private AlertDialog mAlertDialog = null;
    /**
     * The number being dialed, read from the launch intent. It may be null when the extra is
     * absent, and dial() treats that as nothing to dial.
     */
    private String mOutNumber = "";
    private String mVipNumber ="";
    /**
     * The task references are kept so onPause can cancel them.
     */
    private CallingTask mCallingTask = null;
    private CheckBugTask mCheckBugTask = null;
    /**
     * Set only by close(). Once true, onResume does nothing and onPause finishes instead of
     * relaunching.
     */
    private boolean mIsSelfStop = false;
    /**
     * Guards placeCall so a second path reaching it in the same instance starts no second call.
     */
    private boolean mIsCallPlaced = false;
    /**
     * dial() replaces this with a fresh Timer before scheduling, because a cancelled Timer cannot
     * take new tasks.
     */
    private Timer mTimer = new Timer();
    // Timeout (in milliseconds)
    private static final int PROMPT_TIMEOUT = 15000;
    private FirebaseAnalytics mFirebaseAnalytics;
    private PrefsHlpr mPrefsHlpr = null;
    /**
     * When true, dial() skips both the prompt and the device-only option and goes straight to the
     * VIP line.
     */
    private boolean mIsDirectDialVip = false;

    // Store the number for an in-flight phone permission request
    private String pendingDialNumber = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView, or the framework rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.call_handler_act_layout);

        mPrefsHlpr = PrefsHlpr.getInstance();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Back from the call permission screen: a path has already run and its result has placed
        // the call or told why not, so nothing is dialed again and the next pause finishes.
        if (mIsSelfStop) {
            return;
        }

        mIsSelfStop = false;

        mOutNumber = getIntent().getStringExtra("PREFS_LAST_OUTGOING_DIALING_NUMBER");
        mVipNumber = mPrefsHlpr.getEncPrefsStr("pref_enc_vip_number_key");
        // A relaunch from onPause omits this extra, so it falls back to false.
        mIsDirectDialVip = getIntent().getBooleanExtra("PREFS_DIRECT_DIAL_VIP_NUMBER_BOOLEAN", false);
        // Publishes the VIP number to the app-wide helper before any path runs.
        VipAppHlpr.getInstance().setAppPhoneNumber(mVipNumber);

        // When the dialed number and the VIP number match in API form, the user must confirm
        // before anything is dialed.
        if (isOutVIP()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Did you mean to dial your own VIP number?");
            builder.setCancelable(false);
            builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Dials the own number with backWithVIP true, so the caller-ID blocking
                        // prefix can be added in callOut.
                        callOut(mOutNumber, true);
                    }
                });
            builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        close(true);
                    }
                });
            mAlertDialog = builder.create();
            mAlertDialog.show();
        }
        else {
            dial();
        }
    }

    /**
     * Chooses the line from the pref_dialing_key value, compared by position in
     * pref_dialing_entry_values. Index 0 asks the user, index 1 uses the device, and any other
     * value uses the VIP line.
     */
    private void dial() {
        // If the number is empty, or the dialer preference is off and this is not a direct VIP
        // dial, the activity closes without dialing.
        if (mOutNumber != null && !mOutNumber.equals("") &&
            (mIsDirectDialVip || mPrefsHlpr.getPrefs().getBoolean("pref_vip_dialer_enabled_key", false))) {
            String defaultDialing = getString(R.string.pref_dialing_default);
            String userDialing = mPrefsHlpr.getPrefs().getString("pref_dialing_key", defaultDialing);
            String[] dialingValues = getResources().getStringArray(R.array.pref_dialing_entry_values);

            // Any open dialog, such as the own-number confirmation, is dismissed first so only the
            // line prompt remains.
            if (!mIsDirectDialVip && userDialing.equals(dialingValues[0])) {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select Line to complete call");
                builder.setCancelable(false);
                builder.setPositiveButton("VIP",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            callWithVIP();
                        }
                    });
                builder.setNegativeButton("Device",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            callOut(mOutNumber, false);
                        }
                    });
                mAlertDialog = builder.create();
                mAlertDialog.show();

                // If neither button is pressed within PROMPT_TIMEOUT (15000 ms), PromptTimeoutTask
                // closes and finishes the screen without a call.
                mTimer = new Timer();
                PromptTimeoutTask promptTimeoutTask = new PromptTimeoutTask();
                mTimer.schedule(promptTimeoutTask, PROMPT_TIMEOUT);

                // Runs while the prompt is shown. If the server reports the calling bug, the
                // device call is placed without waiting for the user.
                mCheckBugTask = new CheckBugTask();
                mCheckBugTask.execute();
            }
            else if (!mIsDirectDialVip && userDialing.equals(dialingValues[1])) {
                callOut(mOutNumber, false);
            }
            else {
                callWithVIP();
            }
        }
        else {
            // Marks the stop as intended, so onPause finishes rather than relaunching.
            close(true);
        }
    }

    /**
     * Setting mIsSelfStop before finish() matters because finish() leads to onPause, which reads
     * the flag. Callers pass false when a call is about to leave the screen, which lets the pause
     * after the call finish the activity.
     */
    private void close(boolean doFinish) {
        mIsSelfStop = true;

        if (doFinish) {
            finish();
        }
    }

    /**
     * Both numbers go through the same formatter, so numbers that differ only in formatting still
     * compare as equal.
     */
    private boolean isOutVIP() {
        PhoneNumberFormatter formatter = PhoneNumberFormatter.getInstance();

        return formatter.getApiPhoneNumber(mOutNumber).equals(formatter.getApiPhoneNumber(mVipNumber));
    }

    // Escapes a value for use inside a quoted JSON string
    private static String jsonEscape(String value) {
        if (value == null) {
            return null;
        }

        // JSONObject.quote wraps the escaped text in quotes, and the substring drops them. For
        // example, a"b becomes a\"b. A null result is formatted by String.format as the bare text
        // null inside the request's quotes.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * backWithVIP marks a call made over the VIP line, which is the only case where the caller-ID
     * blocking prefix applies.
     */
    private void callOut(String callNumber, boolean backWithVIP) {
        // A line is chosen, so the prompt's timeout no longer applies.
        mTimer.cancel();

        // Marks the stop as intended without finishing. Once the dialer takes the screen, onPause
        // finishes this activity instead of relaunching it.
        close(false);

        LogHlpr logHlpr = LogHlpr.getInstance();
        logHlpr.logDebugMessage(LOG_TAG, "Dialing Out!");

        try {
            // Without telephony hardware nothing is dialed, and the activity stays in its
            // closed-but-open state until it is paused.
            boolean hasTelephony = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

            if (hasTelephony) {
                if (backWithVIP && mPrefsHlpr.getPrefs().getBoolean("pref_caller_id_blocking_enabled_key", false)) {
                    // The prefix goes in front of the number's display form, so the call goes to
                    // *82 followed by that text.
                    callNumber = "*82" + PhoneNumberFormatter.getInstance().getPhoneNumberDisplay(callNumber);
                }

                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // The number is kept so onRequestPermissionsResult can dial it if the user
                    // grants the permission.
                    pendingDialNumber = callNumber;
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CODE);
                } else {
                    placeCall(callNumber);
                }
            }
        }
        catch (Exception ex) {
            logHlpr.logErrorMessage(LOG_TAG, "Failed call", ex, true);
        }
    }

    /**
     * Both the device path and the VIP path end here, including the background bug check. The
     * synchronized check of mIsCallPlaced lets only the first caller start an ACTION_CALL.
     */
    private void placeCall(String callNumber) {
        synchronized(this) {
            if (!mIsCallPlaced) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callNumber));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Stores this preference flag just before the call starts.
                mPrefsHlpr.putBool("PREF::DIALER_NO_RECORDING_KEY", true);
                mIsCallPlaced = true;

                startActivity(intent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty grantResults array, which happens when the request is interrupted, counts
            // as a denial.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                if (pendingDialNumber != null) {
                    // Dials the saved number, which already carries any *82 prefix, and then
                    // clears it so a repeated result cannot dial twice.
                    placeCall(pendingDialNumber);
                    pendingDialNumber = null;
                }
            }
            else {
                // Clearing the number here lets the next pause finish the activity, since onPause
                // and onPostExecute both wait while it is set.
                pendingDialNumber = null;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Call Permission Required");
                builder.setMessage("To make a phone call, you will need to accept the phone permission");
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
        // Always passed to the superclass, including for other request codes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void callWithVIP() {
        // A line is chosen, so the prompt's timeout no longer applies.
        mTimer.cancel();

        // Shows the ringing image and its spacers while the server request runs.
        findViewById(R.id.call_handler_act_layout_left_spacer).setVisibility(View.VISIBLE);
        findViewById(R.id.call_handler_act_layout_right_spacer).setVisibility(View.VISIBLE);
        findViewById(R.id.call_handler_act_layout_ring_img).setVisibility(View.VISIBLE);

        // With no VIP number stored, no request is sent. The dialog's Ok opens MainAct and closes
        // this screen.
        if (GenHlpr.getInstance().isStrEmpty(mVipNumber)) {
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("VIP Number missing!");
            builder.setMessage("Please enter your VIP Number in the VIP App.");
            builder.setCancelable(false);
            builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(CallHandlerAct.this, MainAct.class);
                        startActivity(intent);
                        close(true);
                    }
                });
            mAlertDialog = builder.create();

            // isRunning() comes from CLibraryAct. When it returns false, a toast with the same
            // text is shown instead of the dialog, and the dialog is never displayed.
            if (isRunning()) {
                mAlertDialog.show();
            } else {
                Toast.makeText(VipAppHlpr.getInstance().getApp(), "VIP Number missing! " +
                        "Please enter your VIP Number in the VIP App.", Toast.LENGTH_LONG).show();
            }
        }
        else {
            mCallingTask = new CallingTask();
            mCallingTask.execute();
        }
    }

    /**
     * Runs on the Timer's thread after PROMPT_TIMEOUT and finishes the activity without a call.
     */
    private class PromptTimeoutTask extends TimerTask {
        @Override
        public void run() {
            close(true);
        }
    }

    /**
     * Returns nothing. Its only effect is that error ERROR_CALLING_BUG calls callOut for the
     * device line. An ok message, any other error, or a missing response leaves the prompt for the
     * user.
     */
    private class CheckBugTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            LogHlpr logHlpr = LogHlpr.getInstance();
            logHlpr.logDebugMessage(LOG_TAG, "CheckBugTask doInBackground start");

            try {
                DeviceHlpr deviceHlpr = DeviceHlpr.getInstance();
                PhoneNumberFormatter formatter = PhoneNumberFormatter.getInstance();
                logHlpr.logDebugMessage(LOG_TAG, String.format("CheckBugTask VIP: %s, Device: %s, Target: %s, IMEI: %s",
                        mVipNumber, deviceHlpr.getDevicePhoneNumber(), mOutNumber, deviceHlpr.getDeviceIdentifier()));
                VipApiHlpr apiHlpr = (VipApiHlpr) VipApiHlpr.getInstance();

                // Unlike CallingTask, both numbers are sent in API form here.
                JSONObject jsonRequest = new JSONObject(String.format(CHECK_IF_BUG_JSON_FORMAT,
                        jsonEscape(formatter.getApiPhoneNumber(mVipNumber)), jsonEscape(deviceHlpr.getDevicePhoneNumber()),
                        jsonEscape(formatter.getApiPhoneNumber(mOutNumber)), jsonEscape(deviceHlpr.getDeviceIdentifier())));

                // POST a request to the specified API URL
                JSONObject jsonResult = apiHlpr.getClearApiJsonResponse(EnvironmentApiType.Web,
                        jsonRequest, MELMEZA_MOBILE_APP_DIAL_IN_URL_POST_URL, "CheckBugTask Call");

                // A result without a response object falls through to the undetermined log below.
                if (!jsonResult.isNull(JSON_RESPONSE)) {
                    JSONObject jsonResponse = jsonResult.getJSONObject(JSON_RESPONSE);

                    if (jsonResponse.isNull(JSON_ERROR)) {
                        // A response without an error but with a message other than ok also counts
                        // as undetermined.
                        if (!jsonResponse.isNull(JSON_MESSAGE) && jsonResponse.getString(JSON_MESSAGE).equals(MESSAGE_OK)) {
                            logHlpr.logDebugMessage(LOG_TAG, "CheckBugTask result parsed! NOT Bug! Do nothing.");

                            return null;
                        }
                    }
                    else {
                        int errorCode = jsonResponse.getInt(JSON_ERROR);

                        if (errorCode == ERROR_CALLING_BUG) {
                            logHlpr.logDebugMessage(LOG_TAG, "Calling Bug, use Device!");
                            // Dials from the background thread. placeCall's lock prevents a second
                            // call if the user also taps a button.
                            callOut(mOutNumber, false);

                            return null;
                        }
                        else {
                            // The whole response is logged unless it has a message field.
                            String errorMessage = jsonResponse.toString();

                            if (!jsonResponse.isNull(JSON_MESSAGE)) {
                                errorMessage = jsonResponse.getString(JSON_MESSAGE);
                            }

                            logHlpr.logErrorMessage(LOG_TAG, "Bug check failed", errorCode, errorMessage, true);
                        }
                    }
                }
            }
            catch (JSONException ex) {
                ArrayList<String> praamsList = new ArrayList<String>();
                praamsList.add("CheckBugTask Call");
                logHlpr.logErrorMessage(LOG_TAG, praamsList, ex, false, true);
            }

            // Reached after a JSON failure, a non-bug error, or an unrecognized response.
            logHlpr.logDebugMessage(LOG_TAG, "CheckBugTask not determined! Do nothing.");

            return null;
        }
    }

    /**
     * Returns null on both success paths, so onPostExecute shows no toast. Otherwise it returns a
     * failure text for onPostExecute.
     */
    private class CallingTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // Default failure text, kept for JSON errors, a missing response, a non-ok message and
            // any error code not handled below.
            String resultMessage = "Call Failed\nPlease try again.";
            LogHlpr logHlpr = LogHlpr.getInstance();
            logHlpr.logDebugMessage(LOG_TAG, "CallingTask doInBackground start");

            try {
                DeviceHlpr deviceHlpr = DeviceHlpr.getInstance();
                logHlpr.logDebugMessage(LOG_TAG, String.format("VIP: %s, Device: %s, Target: %s, IMEI: %s",
                        mVipNumber, deviceHlpr.getDevicePhoneNumber(), mOutNumber, deviceHlpr.getDeviceIdentifier()));
                VipApiHlpr apiHlpr = (VipApiHlpr) VipApiHlpr.getInstance();

                // The numbers are sent as stored, with only JSON escaping and no API formatting.
                JSONObject jsonRequest = new JSONObject(String.format(CALL_JSON_FORMAT,
                        jsonEscape(mVipNumber), jsonEscape(deviceHlpr.getDevicePhoneNumber()), jsonEscape(mOutNumber),
                        jsonEscape(deviceHlpr.getDeviceIdentifier())));

                // POST a request to the specified API URL
                JSONObject jsonResult = apiHlpr.getClearApiJsonResponse(EnvironmentApiType.Web,
                        jsonRequest, MELMEZA_MOBILE_APP_DIAL_IN_URL_POST_URL, "Failed VIP Call");

                if (!jsonResult.isNull(JSON_RESPONSE)) {
                    JSONObject jsonResponse = jsonResult.getJSONObject(JSON_RESPONSE);

                    if (jsonResponse.isNull(JSON_ERROR)) {
                        if (!jsonResponse.isNull(JSON_MESSAGE) && jsonResponse.getString(JSON_MESSAGE).equals(MESSAGE_OK)) {
                            logHlpr.logDebugMessage(LOG_TAG, "CallingTask result parsed! OutNumber: " + mOutNumber);

                            // Records the number in the first free of three call slots. For
                            // example, with slot one in use and slot two free, it goes to slot
                            // two. When all three are in use, nothing is recorded, but the recent
                            // entry and the call still go ahead.
                            if (mPrefsHlpr.getPrefs().getBoolean("PREF::CALL_ONE_IN_USE_KEY", false) == false) {
                                SharedPreferences.Editor prefsEditor = mPrefsHlpr.getPrefs().edit();
                                prefsEditor.putString("PREF::CALL_ONE_NUMBER_KEY", mOutNumber);
                                prefsEditor.putBoolean("PREF::CALL_ONE_IN_USE_KEY", true);
                                // commit() writes synchronously, which is acceptable because this
                                // runs on the background thread.
                                prefsEditor.commit();
                                logHlpr.logDebugMessage(LOG_TAG, "CALL 1 IN USE, #:" + mOutNumber);
                            } else if (mPrefsHlpr.getPrefs().getBoolean("PREF::CALL_TWO_IN_USE_KEY", false) == false) {
                                SharedPreferences.Editor prefsEditor = mPrefsHlpr.getPrefs().edit();
                                prefsEditor.putString("PREF::CALL_TWO_NUMBER_KEY", mOutNumber);
                                prefsEditor.putBoolean("PREF::CALL_TWO_IN_USE_KEY", true);
                                prefsEditor.commit();
                                logHlpr.logDebugMessage(LOG_TAG, "CALL 2 IN USE, #:" + mOutNumber);
                            } else if (mPrefsHlpr.getPrefs().getBoolean("PREF::CALL_THREE_IN_USE_KEY", false) == false) {
                                SharedPreferences.Editor prefsEditor = mPrefsHlpr.getPrefs().edit();
                                prefsEditor.putString("PREF::CALL_THREE_NUMBER_KEY", mOutNumber);
                                prefsEditor.putBoolean("PREF::CALL_THREE_IN_USE_KEY", true);
                                prefsEditor.commit();
                                logHlpr.logDebugMessage(LOG_TAG, "CALL 3 IN USE, #:" + mOutNumber);
                            }

                            // Saves the number with the current time as a recent entry, and closes
                            // the database right after.
                            DataManager dataManager = new DataManager();
                            RecentModel recent = new RecentModel(mOutNumber, Calendar.getInstance().getTimeInMillis(), false);
                            dataManager.storeRecent(recent);
                            dataManager.closeDb();

                            // After the server accepts, the VIP number itself is dialed with
                            // backWithVIP true, so caller-ID blocking can apply.
                            callOut(mVipNumber, true);

                            return null;
                        }
                    }
                    else {
                        int errorCode = jsonResponse.getInt(JSON_ERROR);

                        // On the calling-bug error the same target is dialed over the device line,
                        // and no failure toast is shown.
                        if (errorCode == ERROR_CALLING_BUG) {
                            logHlpr.logDebugMessage(LOG_TAG, "Calling Bug, use Device!");
                            callOut(mOutNumber, false);

                            return null;
                        }
                        else {
                            // Error 11 asks the user to check the number, and errors 3, 4 and 12
                            // point to the VIP number link. Other codes keep the default text.
                            if (errorCode == ERROR_INVALID_TARGET) {
                                resultMessage = "Call Failed\nPlease check the number you dialed!";
                            }
                            else if (errorCode == ERROR_BAD_VIP_NUMBER || errorCode == ERROR_NOT_FOUND_VIP_NUMBER
                                  || errorCode == ERROR_BAD_DEVICE_NUMBER) {
                                resultMessage = "Call Failed. Either the VIP Number is incorrect or it is not linked to this phone.";
                            }

                            String errorMessage = jsonResponse.toString();

                            if (!jsonResponse.isNull(JSON_MESSAGE)) {
                                errorMessage = jsonResponse.getString(JSON_MESSAGE);
                            }

                            logHlpr.logErrorMessage(LOG_TAG, "Call Failed", errorCode, errorMessage, true);
                        }
                    }
                }
            }
            catch (JSONException ex) {
                ArrayList<String> praamsList = new ArrayList<String>();
                praamsList.add("Failed VIP Call");
                logHlpr.logErrorMessage(LOG_TAG, praamsList, ex, false, true);
            }

            return resultMessage;
        }

        @Override
        protected void onPostExecute(String resultMessage) {
            super.onPostExecute(resultMessage);

            // A null result means a call was started, so no toast is shown.
            if (resultMessage != null && resultMessage.length() > 0) {
                Toast.makeText(VipAppHlpr.getInstance().getApp(), resultMessage, Toast.LENGTH_LONG).show();
            }

            // A call waiting for the call permission keeps the activity for the result.
            close(pendingDialNumber == null);
        }
    }

    /**
     * Leaving the screen dismisses any dialog and cancels both tasks and the prompt timeout.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }

        if (mCallingTask != null) {
            // cancel(true) may interrupt a running request, and onPostExecute is then not called.
            mCallingTask.cancel(true);
        }

        if (mCheckBugTask != null) {
            mCheckBugTask.cancel(true);
        }

        // Cancelling is harmless if no task was scheduled or the timer was already cancelled.
        mTimer.cancel();

        // Unless close() has set mIsSelfStop, leaving the screen relaunches this activity in a new
        // task, so the user keeps coming back to it until a path calls close(). The relaunch
        // intent carries only the outgoing number. The direct-dial extra is not passed, so the new
        // instance reads it as false. While the call permission is asked for, the activity waits
        // for the result instead.
        if (mIsSelfStop) {
            if (pendingDialNumber == null) {
                finish();
            }
        }
        else {
            // The new instance gets only the outgoing number, so it runs dial() again from the
            // start.
            Intent intent = new Intent(this, CallHandlerAct.class);
            intent.putExtra("PREFS_LAST_OUTGOING_DIALING_NUMBER", mOutNumber);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
        }
    }

    /**
     * The Back key is consumed and does nothing. Leaving this screen goes through close() or the
     * relaunch in onPause.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean callSuper = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                callSuper = false;
                break;
        }

        // Returns true for Back without calling the superclass, and returns the superclass result
        // for every other key.
        return (!callSuper) || super.onKeyDown(keyCode, event);
    }
}
