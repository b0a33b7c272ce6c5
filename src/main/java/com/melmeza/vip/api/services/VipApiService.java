/*
 * Runs VIP network requests on IntentService's worker thread, one queued intent at a time.
 * onHandleIntent uses the boolean extras to choose between pushing the VIP number to the server
 * and sending an outgoing text. The text path stores its result in static volatile fields that the
 * UI reads. It then either opens MainAct, when an activity is in the foreground, or posts a single
 * numbered notification. Dismissing that notification sends a delete intent back to this service,
 * which resets the shared count in VipApiHlpr.
 */
package com.melmeza.vip.api.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.melmeza.clibrary.enums.CLibraryApiServerCode;
import com.melmeza.clibrary.enums.EnvironmentApiType;
import com.melmeza.clibrary.helpers.GenHlpr;
import com.melmeza.clibrary.helpers.PhoneNumberFormatter;
import com.melmeza.clibrary.internal.api.CInternalApiHlpr;
import com.melmeza.clibrary.logs.LogHlpr;
import com.melmeza.vip.R;
import com.melmeza.vip.activities.MainAct;
import com.melmeza.vip.api.VipApiHlpr;
import com.melmeza.vip.app.VipAppHlpr;
import com.melmeza.vip.hlpr.VipJsonHlpr;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class VipApiService extends IntentService {

    private static final String LOG_TAG = "VipApiService";

    // JSON Request String
    // Vip number update JSON
    private static final String VIP_NUMBER_URL = "alpaca/vulture/nyala";

    // messaging URL version 2
    private static final String VIP_OUTGOING_TEXT_URL_2 = "mobile_app/api/v2/send_text";

    // JSON Response Success String
    private static final String JSON_RESPONSE = "response";
    private static final String JSON_ERROR = "error";
    private static final String JSON_MESSAGE = "message";
    private static final String MESSAGE_OK = "ok";

    // static mIsSending for Text Activity UI to check
    private static volatile boolean mIsSending = false;

    // static mLastMessageResponse for the Text Activity UI to check
    private static volatile MessageResponse mLastMessageResponse = null;

    public static final String INTENT_IS_VIP_NUMBER_UPDATE_DONE_ACTION = "INTENT_IS_VIP_NUMBER_UPDATE_DONE_ACTION";
    public static final String INTENT_STR_VIP_OUTGOING_TEXT_RESPONSE_ACTION = "INTENT_STR_VIP_OUTGOING_TEXT_RESPONSE_ACTION";

    /**
     * This key is private because only the delete intent built in showVipOutgoingTextResponse sets
     * it.
     */
    private static final String INTENT_BOOL_IS_NOTIFICATION_DELETE_KEY = "INTENT_BOOL_IS_NOTIFICATION_DELETE_KEY";

    // ERROR CODES FOR VIP NUMBER
    private static final int ERROR_BAD_VIP_NUMBER = 3;
    private static final int ERROR_NOT_FOUND_VIP_NUMBER = 4;

    // ERROR CODES FOR OUTGOING MESSAGE
    private static final int ERROR_INVALID_TARGET = 11;
    private static final int ERROR_BAD_DEVICE_NUMBER = 12;

    private Notification.Builder mBuilder;
    private final NotificationManager mNotificationManager = (NotificationManager) VipAppHlpr
            .getInstance().getApp().getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * This is a public setter for the flag; vipOutgoingText also sets it true at start, and
     * showVipOutgoingTextResponse clears it when done.
     */
    public static void setIsSending(boolean isSending) {
        VipApiService.mIsSending = isSending;
    }

    // method to check static mIsSending by the UI
    public static boolean getIsSending() {
        return mIsSending;
    }

    // method to get static mLastMessageResponse by the UI
    public static MessageResponse getLastMessageResponse() {
        return mLastMessageResponse;
    }

    // method to clear static mLastMessageResponse by the UI
    public static void clearLastMessageResponse() {
        mLastMessageResponse = null;
    }

    /**
     * Holds the result of one send: whether the server answered ok, plus the title and body shown
     * in MainAct or in the notification. As an inner class, each instance keeps a reference to the
     * service that created it.
     */
    public class MessageResponse {
        private boolean mIsSent;
        private String mMessage, mTitle;

        public MessageResponse(boolean isSent, String title, String message) {
            mIsSent = isSent;
            mTitle = title;
            mMessage = message;
        }

        public boolean getIsSent() {
            return mIsSent;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getMessage() {
            return mMessage;
        }
    }

    public VipApiService() {
        super(LOG_TAG);
    }

    /**
     * IntentService calls this on one background thread and handles queued intents in order, so
     * sends within a service never overlap.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        // check if deleting notification
        if (intent.getBooleanExtra(INTENT_BOOL_IS_NOTIFICATION_DELETE_KEY, false)) {
            // user deleted the notification. reset the notification count
            VipApiHlpr.vipOutgoingTextNotificationCount = 0;
            // doesn't need to do anything else.
            return;
        }

        // get the vip number
        String pref_enc_vip_number = VipApiHlpr.getPrefVipNumber();

        // no vip number is set. So we can't send requests
        if (GenHlpr.getInstance().isStrEmpty(pref_enc_vip_number)) {
            return;
        }

        // determine which API method to run
        // update vip number
        if (intent.getBooleanExtra(VipApiHlpr.INTENT_BOOL_IS_UPDATE_VIP_NUMBER_KEY, false)) {
            // The update flag is checked first, so an intent carrying both flags only updates the
            // VIP number.
            udpateVipNumber(pref_enc_vip_number);
        } else if (intent.getBooleanExtra(VipApiHlpr.INTENT_BOOL_IS_VIP_OUTGOING_TEXT_KEY, false)) {
            // outgoing texting API
            vipOutgoingText(pref_enc_vip_number, intent);
        }

    }

    /**
     * Sends one text and always reports a result. A missing target, empty message and attachment,
     * absent response object, error code or JSON exception each end in a failed MessageResponse.
     */
    private void vipOutgoingText(String pref_enc_vip_number, Intent intent) {
        mIsSending = true;
        // Clearing the previous result keeps the UI from showing a stale response while this send
        // runs.
        mLastMessageResponse = null;

        GenHlpr genHlpr = GenHlpr.getInstance();
        LogHlpr logHlpr = LogHlpr.getInstance();

        String message = genHlpr.getIntentString(intent, VipApiHlpr.INTENT_STR_VIP_OUTGOING_TEXT_MESSAGE_KEY);
        String target = genHlpr.getIntentString(intent, VipApiHlpr.INTENT_STR_VIP_OUTGOING_TEXT_TARGET_KEY);
        String attachmentUrl = genHlpr.getIntentString(intent, VipApiHlpr.INTENT_STR_VIP_OUTGOING_ATTACHMENT_SIGNED_URL_KEY);

        // These defaults describe a failure; only an ok message replaces both, and known error
        // codes replace just the message line.
        String title = "VIP Message Failed", messageLine = String.format("To: %s\nPlease check the To number & try again", target);
        boolean isSuccess = false;

        try {
            // check variables to send message
            if (!genHlpr.isStrEmpty(target)
                    && (!genHlpr.isStrEmpty(message) || !genHlpr.isStrEmpty(attachmentUrl))) {

                PhoneNumberFormatter phoneFormat = PhoneNumberFormatter.getInstance();
                VipApiHlpr vipApiHlpr = (VipApiHlpr) VipApiHlpr.getInstance();

                // send message to API
                String textQuery = VipJsonHlpr.getVipTextQuery(phoneFormat.getApiPhoneNumber(pref_enc_vip_number), phoneFormat.getApiPhoneNumber(target), message, attachmentUrl);

                JSONObject response = vipApiHlpr.getClearApiJsonResponse(EnvironmentApiType.Web, textQuery, VIP_OUTGOING_TEXT_URL_2, "Not able to Send Outgoing Text Message");

                // check the response for the response object
                if (!response.isNull(JSON_RESPONSE)) {

                    JSONObject responseObj = response.getJSONObject(JSON_RESPONSE);
                    // check if the response has an error
                    if (!responseObj.isNull(JSON_ERROR)) {
                        int errorCode = responseObj.getInt(JSON_ERROR);

                        // For example, error 11 yields a check-the-number line, while errors 3, 4
                        // and 12 blame the VIP number link. Any other code keeps the default line,
                        // and every error case force-logs the raw response remotely.
                        if (errorCode == ERROR_INVALID_TARGET) {
                            messageLine = String.format("To: %s\nPlease check the To number!", target);
                        } else if (errorCode == ERROR_BAD_VIP_NUMBER || errorCode == ERROR_NOT_FOUND_VIP_NUMBER || errorCode == ERROR_BAD_DEVICE_NUMBER) {
                            messageLine = String.format("To: %s\nEither the VIP Number is incorrect or it is not linked to this phone.", target);
                        }
                        logHlpr.logDebugMessageForceRemoteDebug(LOG_TAG, responseObj.toString());

                    } else if (!responseObj.isNull(JSON_MESSAGE)) {
                        // check the message response is Ok & set success here
                        isSuccess = responseObj.getString(JSON_MESSAGE).equals(MESSAGE_OK);
                        if (isSuccess) {
                            title = "VIP Message Sent";
                            messageLine = String.format("To: %s", target);
                            logHlpr.logDebugMessage(LOG_TAG, "Message Sent!");
                        }
                    }

                }

            }

        } catch (JSONException e) {
            // error, could not send the Outgoing Text Message
            logHlpr.logErrorMessage(LOG_TAG, "Not able to Send Outgoing Text Message", e, true);
        }

        showVipOutgoingTextResponse(new MessageResponse(isSuccess, title, messageLine));

    }

    /**
     * The result is published before mIsSending is cleared, so a UI that sees sending finish then
     * finds the result in getLastMessageResponse.
     */
    private void showVipOutgoingTextResponse(MessageResponse response) {
        mLastMessageResponse = response;
        VipAppHlpr vipAppHlpr = (VipAppHlpr) VipAppHlpr.getInstance();
        // In the foreground, MainAct is started with the response action so it can read
        // mLastMessageResponse; NEW_TASK is needed because a service has no activity task to join.
        if (vipAppHlpr.getIsActivityInForeground()) {
            // if app is in front, show the response in MainAct
            Intent actionIntent = new Intent(vipAppHlpr.getApp(), MainAct.class);
            actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            actionIntent.setAction(INTENT_STR_VIP_OUTGOING_TEXT_RESPONSE_ACTION);
            startActivity(actionIntent);
        } else {
            // increase our notification count
            VipApiHlpr.vipOutgoingTextNotificationCount++;
            // otherwise, launch a notification to the user message
            Intent main = new Intent(vipAppHlpr.getApp(), MainAct.class);
            main.putExtra(VipApiHlpr.INTENT_BOOL_IS_FROM_VIP_OUTGOING_TEXT_NOTIFICATION_KEY, true);
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_CANCEL_CURRENT replaces an earlier matching pending intent with this one and
            // its new extras, and Android 12 and later require a mutability flag such as
            // FLAG_IMMUTABLE.
            PendingIntent pendingIntent = PendingIntent.getActivity(vipAppHlpr.getApp(), 0, main,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Every background result reuses one notification ID, so the newest result replaces
            // the shown one while setNumber carries the running count. For example, two sends
            // finishing in the background give one notification numbered 2 that shows the second
            // result.
            mBuilder = new Notification.Builder(vipAppHlpr.getApp())
                .setWhen(Calendar.getInstance().getTimeInMillis())
                .setNumber(VipApiHlpr.vipOutgoingTextNotificationCount)
                .setOnlyAlertOnce(false).setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(response.getTitle())
                .setOngoing(false)
                .setStyle(new Notification.BigTextStyle()
                            .bigText(response.getMessage()))
                .setContentText(response.getMessage());
            mBuilder.setContentIntent(pendingIntent);

            // Dismissing the notification starts this service with the delete flag; onHandleIntent
            // handles that before the VIP-number check and resets the count to 0.
            Intent deleteIntent = new Intent(vipAppHlpr.getApp(), VipApiService.class);
            deleteIntent.putExtra(INTENT_BOOL_IS_NOTIFICATION_DELETE_KEY, true);
            deleteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pDeleteIntent = PendingIntent.getService(vipAppHlpr.getApp(), 0, deleteIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mBuilder.setDeleteIntent(pDeleteIntent);
            mNotificationManager.notify(VipApiHlpr.VIP_OUTGOING_TEXT_NOTIFICATION_ID, mBuilder.build());

        }

        mIsSending = false;

    }

    // update the VIP number on the API server
    private void udpateVipNumber(String pref_enc_vip_number) {

        // Posts the formatted VIP number to the mobile API through the base helper and only logs
        // the outcome; the caller gets no result.
        PhoneNumberFormatter phoneNumberFormatter = PhoneNumberFormatter.getInstance();

        String vipNumberJson = VipJsonHlpr.getVipNumberJson(phoneNumberFormatter.getApiPhoneNumber(pref_enc_vip_number));

        // Success is judged only by the server code on the returned response, and any other code
        // is logged as not updated.
        if (CInternalApiHlpr.getInstance().getApiResponse(EnvironmentApiType.Mobile, vipNumberJson, VIP_NUMBER_URL, "NOT able to update VIP Number").getApiServerCode() == CLibraryApiServerCode.SUCCESS) {
            LogHlpr.getInstance().logDebugMessage(LOG_TAG, "VIP Number Updated");
        } else {
            LogHlpr.getInstance().logDebugMessage(LOG_TAG, "VIP Number NOT Updated");
        }

    }

}
