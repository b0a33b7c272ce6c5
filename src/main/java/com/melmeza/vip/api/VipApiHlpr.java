/*
 * Extends the shared internal API helper with VIP-specific calls. It fetches a texting URL
 * synchronously, and it hands VIP-number updates and outgoing texts to VipApiService by starting
 * the service with intents whose boolean extras pick the task. The intent keys, the notification
 * ID and the counter defined here are shared with that service, which reads the same keys and
 * updates the counter. After device registration, the callback returned here triggers a VIP-number
 * update when the server asks for one.
 */
package com.melmeza.vip.api;

import android.content.Intent;

import com.melmeza.clibrary.api.CLibraryApiOnDeviceRegisterDone;
import com.melmeza.clibrary.enums.EnvironmentApiType;
import com.melmeza.clibrary.helpers.DeviceHlpr;
import com.melmeza.clibrary.helpers.GenHlpr;
import com.melmeza.clibrary.helpers.PhoneNumberFormatter;
import com.melmeza.clibrary.internal.api.CInternalApiHlpr;
import com.melmeza.clibrary.logs.LogHlpr;
import com.melmeza.clibrary.prefs.PrefsHlpr;
import com.melmeza.vip.api.services.VipApiService;
import com.melmeza.vip.app.VipAppHlpr;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VipApiHlpr extends CInternalApiHlpr {

    private static final String LOG_TAG = "VipApiHlpr";

    /**
     * Values are inserted as raw text, so a double quote inside any of them breaks the JSON;
     * getTextingUrl then lands in its catch and returns null.
     */
    private static final String TEXTING_JSON_FORMAT = "{\"vip\":\"%s\", \"forward_to\":\"%s\", \"imei\":\"%s\" }";
    private static final String MELMEZA_TEXTING_URL_POST_URL = "texting/api/v1/link";

    public static final String INTENT_BOOL_IS_UPDATE_VIP_NUMBER_KEY = "INTENT_BOOL_IS_UPDATE_VIP_NUMBER_KEY";
    public static final String INTENT_BOOL_IS_VIP_OUTGOING_TEXT_KEY = "INTENT_BOOL_IS_VIP_OUTGOING_TEXT_KEY";
    public static final String INTENT_BOOL_IS_FROM_VIP_OUTGOING_TEXT_NOTIFICATION_KEY = "INTENT_BOOL_IS_FROM_VIP_OUTGOING_TEXT_NOTIFICATION_KEY";

    public static final String INTENT_STR_VIP_OUTGOING_TEXT_MESSAGE_KEY = "INTENT_STR_VIP_OUTGOING_TEXT_MESSAGE_KEY";
    public static final String INTENT_STR_VIP_OUTGOING_TEXT_TARGET_KEY = "INTENT_STR_VIP_OUTGOING_TEXT_TARGET_KEY";
    public static final String INTENT_STR_VIP_OUTGOING_ATTACHMENT_SIGNED_URL_KEY = "INTENT_STR_VIP_OUTGOING_ATTACHMENT_SIGNED_URL_KEY";

    public static final int VIP_OUTGOING_TEXT_NOTIFICATION_ID = 32532533;
    /**
     * This counter is static and mutable: VipApiService increments it for each send result it
     * notifies while in the background, and resets it to 0 when the user dismisses that
     * notification.
     */
    public static int vipOutgoingTextNotificationCount = 0;

    /**
     * Posts the formatted VIP number, the stored device number and the device identifier to the
     * texting endpoint. It returns whatever getClearApiStrResponse yields, or null when the
     * request body cannot be parsed.
     */
    public String getTextingUrl() {
        String url;
        PrefsHlpr prefsHlpr = PrefsHlpr.getInstance();
        String pref_enc_vip_number;
        DeviceHlpr deviceHlpr = DeviceHlpr.getInstance();

        String deviceIdentifier;
        pref_enc_vip_number = prefsHlpr.getEncPrefsStr("pref_enc_vip_number_key");
        deviceIdentifier = deviceHlpr.getDeviceIdentifier();
        // The stored VIP number is converted to the form the API expects before it is placed under
        // the vip key.
        String forwardingNumberStr = PhoneNumberFormatter.getInstance().getApiPhoneNumber(pref_enc_vip_number);
        try {

            JSONObject textingJsonObj = new JSONObject(
                    String.format(TEXTING_JSON_FORMAT, forwardingNumberStr, deviceHlpr.getStoredDeviceNumber(), deviceIdentifier)
            );

            url = getClearApiStrResponse(EnvironmentApiType.Web, textingJsonObj, MELMEZA_TEXTING_URL_POST_URL, "Failed get Texting Url");

        } catch (JSONException e) {
            ArrayList<String> extras = new ArrayList<>();
            extras.add("CheckBugTask Call");
            LogHlpr.getInstance().logErrorMessage(LOG_TAG, extras, e, false, true);
            url = null;
        }

        return url;

    }

    // call this method, and update the VIP Number to the Server
    public void updateVipNumber() {

        Intent updateVipNumberIntent = new Intent(VipAppHlpr.getInstance().getApp(), VipApiService.class);
        updateVipNumberIntent.putExtra(INTENT_BOOL_IS_UPDATE_VIP_NUMBER_KEY, true);
        try {
            // startService throws IllegalStateException when the app may not start a background
            // service; in that case the update is skipped and the failure is only logged to
            // Crashlytics.
            VipAppHlpr.getInstance().getApp().startService(updateVipNumberIntent);
        } catch (IllegalStateException e) {
            FirebaseCrashlytics.getInstance().log("Failed to update Vip Number while in background");
        }

    }

    public void vipOutgoingMessageWithAttachmentUrl(String targetNumber, String textMessage, String attachmentUrl) {

        // send text message
        Intent outgoingTextIntent = new Intent(VipAppHlpr.getInstance().getApp(), VipApiService.class);
        outgoingTextIntent.putExtra(INTENT_BOOL_IS_VIP_OUTGOING_TEXT_KEY, true);
        outgoingTextIntent.putExtra(INTENT_STR_VIP_OUTGOING_TEXT_TARGET_KEY, targetNumber);
        outgoingTextIntent.putExtra(INTENT_STR_VIP_OUTGOING_TEXT_MESSAGE_KEY, textMessage);

        // The attachment extra is added only when it is non-empty, so the service reads it as
        // absent; the service itself requires a target and at least one of message or attachment.
        if (!GenHlpr.getInstance().isStrEmpty(attachmentUrl)) {
            outgoingTextIntent.putExtra(INTENT_STR_VIP_OUTGOING_ATTACHMENT_SIGNED_URL_KEY, attachmentUrl);
        }

        // Unlike updateVipNumber, this call has no catch, so an IllegalStateException from
        // startService reaches the caller.
        VipAppHlpr.getInstance().getApp().startService(outgoingTextIntent);

    }

    @Override
    public CLibraryApiOnDeviceRegisterDone getCLibraryApiOnDeviceRegisterDone() {
        return new CLibraryApiOnDeviceRegisterDone() {
            @Override
            public void onDeviceRegisterDone(boolean onDeviceRegisterSuccess, boolean requireUpdateVipApiToServer) {
                // Only the server's request flag decides the update; the registration success flag
                // is not consulted.
                if (requireUpdateVipApiToServer)
                    updateVipNumber();
            }
        };
    }

    /**
     * Reads the encrypted VIP number preference; VipApiService treats an empty value as a reason
     * to skip every request.
     */
    public static String getPrefVipNumber() {
        return PrefsHlpr.getInstance().getEncPrefsStr("pref_enc_vip_number_key");
    }

}
