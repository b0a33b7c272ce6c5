/*
 * Builds the JSON request bodies the library sends, each by filling a model object with current
 * values and serializing it with a fresh Gson instance. Three payloads carry the app's device
 * state as an int plus one extra item: a timestamp, an enabled-service list or a push token. The
 * registration payload instead gathers identifiers, OS and build details, phone numbers, carrier,
 * locale country and the push token from DeviceHlpr and the other helpers.
 */
package com.melmeza.clibrary.helpers;

import android.os.Build;

import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.googleplayservices.CLibraryPushHlpr;
import com.melmeza.clibrary.models.CLibraryAppInfo;
import com.melmeza.clibrary.models.json.CLibraryBaseJson;
import com.melmeza.clibrary.models.json.CLibraryDevicePushTokenJson;
import com.melmeza.clibrary.models.json.CLibraryDeviceRegistrationJson;
import com.melmeza.clibrary.models.json.CLibraryServerCheckInJson;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CLibraryJsonHlpr {
    public static CLibraryJsonHlpr getInstance() {
        return new CLibraryJsonHlpr();
    }

    private CLibraryJsonHlpr() {
    }

    public String getBaseJsonString() {
        CLibraryAppHlpr appHlpr = CLibraryAppHlpr.getInstance();
        // The timestamp is the current time in epoch milliseconds.
        CLibraryBaseJson baseJson = new CLibraryBaseJson(appHlpr.getDeviceState().toInt(), Calendar.getInstance().getTimeInMillis());
        Gson gson = new Gson();
        return gson.toJson(baseJson);
    }

    public String getServerCheckInJson(ArrayList<String> enabledServiceList) {
        CLibraryAppHlpr appHlpr = CLibraryAppHlpr.getInstance();
        // With default Gson settings, a null list is left out of the output rather than written as
        // null.
        CLibraryServerCheckInJson baseJson = new CLibraryServerCheckInJson(appHlpr.getDeviceState().toInt(), enabledServiceList);
        Gson gson = new Gson();
        return gson.toJson(baseJson);
    }

    public String getPushTokenDeviceJsonString(String pushToken) {
        CLibraryAppHlpr appHlpr = CLibraryAppHlpr.getInstance();
        CLibraryDevicePushTokenJson baseJson = new CLibraryDevicePushTokenJson(appHlpr.getDeviceState().toInt(), pushToken);
        Gson gson = new Gson();
        return gson.toJson(baseJson);
    }

    /**
     * Values taken from DeviceHlpr are cached there after their first lookup, so repeated calls
     * return the same data until its caches are cleared.
     */
    public String getRegDeviceJsonString() {
        DeviceHlpr deviceHlpr = DeviceHlpr.getInstance();
        CLibraryDeviceRegistrationJson baseJson = new CLibraryDeviceRegistrationJson(
                deviceHlpr.getPhoneIdentifier(),
                Build.VERSION.RELEASE,
                CLibraryAppInfo.getInstance().getAppVersion(),
                CLibraryAppHlpr.getInstance().getAppPhoneNumber(),
                deviceHlpr.getDeviceVoicemailNumber(),
                deviceHlpr.getIsDevicePhoneNumberFromDevice(),
                deviceHlpr.getPhoneType(),
                Build.MANUFACTURER,
                Build.MODEL,
                deviceHlpr.getCarrier(),
                Locale.getDefault().getCountry(),
                CLibraryPushHlpr.getInstance().getPushToken());

        Gson gson = new Gson();
        return gson.toJson(baseJson);
    }

    /**
     * Check-in sends exactly the registration payload.
     */
    public String getCheckRegDeviceJsonString() {
        return getRegDeviceJsonString();
    }
}
