/*
 * Drives the call-handling activity with a number in its intent extra and a dialing mode ("V", "P"
 * or "D") stored in preferences, then checks which number the phone dials and what the server
 * received. The two call helpers split setup from launch: the first sets phone, account and mode,
 * and the second only launches, so a test can place further calls under the same settings.
 * placedCall waits for an ACTION_CALL intent and consumes it, which lets several calls in one test
 * be checked in turn.
 */
package com.melmeza.vip.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;

import com.melmeza.clibrary.prefs.PrefsHlpr;
import com.melmeza.vip.AppTestCase;
import com.melmeza.vip.data.management.DataManager;
import com.melmeza.vip.models.RecentModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J9: a call through VIP, with the server's dial-in answer deciding which line it takes. */
public class CallHandlerActTest extends AppTestCase {

    /**
     * Phone, account and mode are written through the singletons before the activity is built.
     */
    private CallHandlerAct call(String dialingMode, String number) throws Exception {
        phone(true);
        account(VIP_NUMBER, DEVICE_NUMBER);
        PrefsHlpr.getInstance().putStr("pref_dialing_key", dialingMode);
        return call(number);
    }

    /**
     * Launches without touching phone, account or mode, so it reuses what an earlier call set.
     */
    private CallHandlerAct call(String number) {
        return Robolectric.buildActivity(CallHandlerAct.class,
                new Intent(app, CallHandlerAct.class).putExtra("PREFS_LAST_OUTGOING_DIALING_NUMBER", number)).setup().get();
    }

    /** Waits for the app to place a call and returns the number dialed. */
    private String placedCall() {
        // The next started activity must itself be the call; anything else queued ahead of it
        // keeps the wait going until it times out.
        waitUntil("a call", () -> shadowOf(app).peekNextStartedActivity() != null
                && Intent.ACTION_CALL.equals(shadowOf(app).peekNextStartedActivity().getAction()));
        // Returns the number after the URI's scheme, any prefix included.
        return shadowOf(app).getNextStartedActivity().getData().getSchemeSpecificPart();
    }

    @Test
    public void vipModeAsksServerThenDialsVipNumberAndKeepsRecent() throws Exception {
        CallHandlerAct activity = call("V", "2025550199");
        // In VIP mode the phone dials the VIP number while the target goes to the server in the
        // call request; the target is also kept as the last dialed number.
        assertEquals(VIP_NUMBER, placedCall());
        assertEquals("2025550199", server.calls.get(0).getString("target_number"));
        assertEquals("2025550199", PrefsHlpr.getInstance().getPrefs().getString("PREF::CALL_ONE_NUMBER_KEY", ""));
        DataManager recents = new DataManager();
        List<RecentModel> stored = recents.getRecents();
        recents.closeDb();
        // The first stored recent must hold the target.
        assertEquals("2025550199", stored.get(0).getTargetNumber());
        waitUntil("the call screen to close", activity::isFinishing);
    }

    @Test
    public void ownVipNumberCallsBackWithCallerIdBlocking() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // With caller-ID blocking on, confirming a call to one's own VIP number dials *82 before
        // the number as typed, and the server records no call.
        PrefsHlpr.getInstance().putBool("pref_caller_id_blocking_enabled_key", true);
        call("V", "(202) 555-0100");
        click(dialog("Did you mean to dial your own VIP number?"), DialogInterface.BUTTON_POSITIVE, "Yes");
        assertEquals("*82(202) 555-0100", placedCall());
        assertTrue(server.calls.isEmpty());
    }

    @Test
    public void promptModeOffersLinesAndChecksWithServer() throws Exception {
        call("P", "2025550199");
        // Device dials the target directly; the dial-in check still reaches the server, but no
        // call is recorded.
        click(dialog("Select Line to complete call"), DialogInterface.BUTTON_NEGATIVE, "Device");
        assertEquals("2025550199", placedCall());
        waitUntil("the line check", () -> server.requests.contains("/mobile_app/api/v2/dial_in"));
        assertTrue(server.calls.isEmpty());
    }

    @Test
    public void deviceModeDialsTargetWithoutServer() throws Exception {
        call("D", "2025550199");
        assertEquals("2025550199", placedCall());
        // Device mode makes no dial-in request of any kind.
        assertTrue(server.requests.stream().noneMatch(path -> path.contains("dial_in")));
    }

    @Test
    public void serverErrorsPickDeviceLineOrTellTheUser() throws Exception {
        // For this target the call falls back to the device line and dials the target itself.
        call("V", "2025550188");
        assertEquals("2025550188", placedCall());

        // Later calls reuse the phone and mode set by the first; a three-digit number ends in a
        // toast instead of a call.
        call("555");
        waitUntil("the toast", () -> "Call Failed\nPlease check the number you dialed!".equals(ShadowToast.getTextOfLatestToast()));

        // A stored VIP number other than the one used elsewhere in these tests gives the
        // not-linked toast.
        account("+12025550142", DEVICE_NUMBER);
        call("2025550199");
        waitUntil("the toast", () -> ("Call Failed. Either the VIP Number is incorrect or it is not linked to this phone.")
                .equals(ShadowToast.getTextOfLatestToast()));
        // None of the three calls was recorded by the server.
        assertTrue(server.calls.isEmpty());
    }

    @Test
    public void callPermissionIsAskedBeforeDialing() throws Exception {
        phone(true);
        account(VIP_NUMBER, DEVICE_NUMBER);
        PrefsHlpr.getInstance().putStr("pref_dialing_key", "D");
        // phone(true) granted CALL_PHONE, so it is denied afterwards to make the activity ask for
        // it.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        ActivityController<CallHandlerAct> screen = Robolectric.buildActivity(CallHandlerAct.class,
                new Intent(app, CallHandlerAct.class).putExtra("PREFS_LAST_OUTGOING_DIALING_NUMBER", "2025550199")).setup();
        CallHandlerAct activity = screen.get();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Drops the activities started so far, the permission request included, so the next one
        // checked is the call.
        clearStarted();
        // The permission screen covers the call screen, which waits for its answer.
        screen.pause();
        assertFalse(activity.isFinishing());
        // The answer is given while paused and the screen then resumes, which is the order on a
        // phone; the call is expected only after the resume.
        allowAskedPermissions(activity);
        screen.resume();
        assertEquals("2025550199", placedCall());
        // The call is the only activity started after the answer.
        assertNull(shadowOf(app).getNextStartedActivity());
        screen.pause();
        // The screen stayed open while it waited for the answer, and finishes once paused after
        // dialing.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linePickedInPromptOutlastsPromptTimeout() throws Exception {
        // The server delays its dial-in answer by 17 000 ms. After VIP is picked, the screen must
        // still be open more than 16 000 ms later, and it still dials the VIP number once the
        // answer arrives.
        server.data.put("dialInDelayMillis", 17_000);
        CallHandlerAct activity = call("P", "2025550199");
        long shown = System.currentTimeMillis();
        click(dialog("Select Line to complete call"), DialogInterface.BUTTON_POSITIVE, "VIP");
        waitUntil("the prompt's timeout", () -> System.currentTimeMillis() - shown > 16_000);
        assertFalse(activity.isFinishing());
        assertEquals(VIP_NUMBER, placedCall());
    }
}
