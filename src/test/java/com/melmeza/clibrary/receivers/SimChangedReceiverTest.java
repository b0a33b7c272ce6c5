/*
 * Registers a device with an auth code, push token and stored device number, waits until the
 * rabbit request reaches the fake server and the registration JSON is stored, then broadcasts
 * SIM_STATE_CHANGED. It expects a new rabbit request and that the auth code, push token and stored
 * device number all read empty.
 */
package com.melmeza.clibrary.receivers;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.melmeza.clibrary.api.CLibraryApiHlpr;
import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.googleplayservices.CLibraryPushHlpr;
import com.melmeza.clibrary.helpers.DeviceHlpr;
import com.melmeza.clibrary.prefs.PrefsHlpr;
import com.melmeza.vip.AppTestCase;

import org.junit.Test;

/** J15: a SIM change clears the device's registration, so that it registers again. */
public class SimChangedReceiverTest extends AppTestCase {

    @Test
    public void simChangeClearsRegistrationAndNumberThenRegistersAgain() throws Exception {
        phone(true);
        account(VIP_NUMBER, "+12025550124");
        CLibraryAppHlpr.getInstance().setAppAuthCode("code");
        CLibraryPushHlpr.getInstance().setRegistration("token");
        CLibraryApiHlpr.getInstance().getCLibraryApiRegisterDeviceAsyncTask(null, null).execute();
        waitUntil("the registration", () -> server.requests.contains("/alpaca/rabbit"));
        waitUntil("the stored registration", () -> !CLibraryAppHlpr.getInstance().getRegisterDeviceJsonStr().isEmpty());
        // Clearing the log lets the next wait see only the request caused by the broadcast.
        server.requests.clear();

        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        waitUntil("the registration again", () -> server.requests.contains("/alpaca/rabbit"));
        // The raw preference is read with a null default, so "" shows the key was written over
        // rather than removed.
        assertEquals("", PrefsHlpr.getInstance().getPrefs().getString("PREF_ENC_API_AUTH_CODE", null));
        assertEquals("", CLibraryPushHlpr.getInstance().getPushToken());
        assertEquals("", DeviceHlpr.getInstance().getStoredDeviceNumber());
    }
}
