/*
 * Drives LauncherAct through the push-notification dialog and checks what the fake server
 * recorded. The first test enables push and expects MainAct, a stored device with app version
 * 5.3.5, the REGISTERED state, and in time the Firebase token as the device's push token. The
 * second declines push, expects an empty push token, clears the recorded requests and runs the
 * register task again, expecting a request to /alpaca/rat but none to /alpaca/rabbit.
 */
package com.melmeza.clibrary.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.google.firebase.messaging.FirebaseMessaging;
import com.melmeza.clibrary.activities.LauncherAct;
import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.enums.DeviceState;
import com.melmeza.clibrary.googleplayservices.CLibraryPushHlpr;
import com.melmeza.clibrary.helpers.DeviceHlpr;
import com.melmeza.vip.AppTestCase;
import com.melmeza.vip.activities.MainAct;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicBoolean;

/** J5: the device registers with the mobile API, is checked later, and sends its push token. */
public class DeviceRegistrationTest extends AppTestCase {

    @Test
    public void launchRegistersDeviceAndSendsPushToken() throws Exception {
        phone(true);
        // An earlier token fetch that came back empty left an empty token under this version.
        CLibraryPushHlpr.getInstance().setRegistration("");
        LauncherAct launcher = Robolectric.buildActivity(LauncherAct.class).setup().get();
        click(dialog("Enable Notifications for Vibe"), DialogInterface.BUTTON_NEGATIVE, "Enable Push Notifications");
        startNext(MainAct.class);

        String deviceId = DeviceHlpr.getInstance().getDeviceIdentifier();
        JSONObject device = server.devices.get(deviceId);
        assertEquals("5.3.5", device.getString("appVersion"));
        assertEquals(DeviceState.REGISTERED, CLibraryAppHlpr.getInstance().getDeviceState());
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // The token is read once up front and compared repeatedly, since the server may receive it
        // after MainAct has started.
        waitUntil("the push token", () -> token.equals(device.optString("pushToken")));

    }

    @Test
    public void unchangedDeviceIsOnlyCheckedAndDeclinedPushSendsNoToken() throws Exception {
        phone(true);
        LauncherAct launcher = Robolectric.buildActivity(LauncherAct.class).setup().get();
        click(dialog("Enable Notifications for Vibe"), DialogInterface.BUTTON_POSITIVE, "Don't enable Push Notifications");
        startNext(MainAct.class);
        assertEquals("", server.devices.get(DeviceHlpr.getInstance().getDeviceIdentifier()).getString("pushToken"));

        // Clearing the log keeps the first launch's requests out of the checks below.
        server.requests.clear();
        AtomicBoolean done = new AtomicBoolean();
        // Either callback ends the wait, because only the task's completion matters here.
        CLibraryApiHlpr.getInstance().getCLibraryApiRegisterDeviceAsyncTask(launcher, new CLibraryApiRegisterDeviceAsyncTask.Listener() {
            @Override
            public void onPushPermissionRequestDone() {
                done.set(true);
            }

            @Override
            public void onRegistrationDone() {
                done.set(true);
            }
        }).execute();
        waitUntil("the check", done::get);
        // SimChangedReceiverTest waits on /alpaca/rabbit as the registration, so its absence here
        // shows the unchanged device was only checked and not registered again.
        assertTrue(server.requests.contains("/alpaca/rat"));
        assertFalse(server.requests.contains("/alpaca/rabbit"));
    }
}
