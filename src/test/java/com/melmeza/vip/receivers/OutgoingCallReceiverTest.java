/*
 * Sends the system's outgoing-call broadcast through Robolectric and reads back the number the
 * call would continue with. A null result means a receiver in the app cancelled the device call,
 * while the same number means the call was let through. The first test expects the cancelled call
 * to go to CallHandlerAct. The second covers a flag that passes one call and then resets itself,
 * and the device dialing mode.
 */
package com.melmeza.vip.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melmeza.clibrary.prefs.PrefsHlpr;
import com.melmeza.vip.AppTestCase;
import com.melmeza.vip.activities.CallHandlerAct;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** J10: a call placed from the device's Phone app is taken over by the VIP dialer. */
public class OutgoingCallReceiverTest extends AppTestCase {

    /** Sends NEW_OUTGOING_CALL as the system does and returns the number the call goes on with. */
    private String outgoingCall(String number) {
        // The array lets the anonymous final receiver write back; unset remains if it never runs.
        String[] result = new String[]{"unset"};
        // Ordered delivery lets the app's receivers change or clear the result data, which starts
        // as the dialed number; the final receiver sees what is left.
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number),
                null, new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        result[0] = getResultData();
                    }
                }, null, Activity.RESULT_OK, number, null);
        // Robolectric delivers the broadcast on the main looper, so it is run before the result is
        // read.
        ShadowLooper.idleMainLooper();
        return result[0];
    }

    @Test
    public void deviceCallIsCancelledAndVipDialerTakesIt() throws Exception {
        phone(true);
        assertNull(outgoingCall("2025550199"));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(CallHandlerAct.class.getName(), call.getComponent().getClassName());
        assertEquals("2025550199", call.getStringExtra("PREFS_LAST_OUTGOING_DIALING_NUMBER"));
    }

    @Test
    public void appsOwnCallAndDeviceModeGoThrough() {
        // With the flag set, the call goes through unchanged and the flag is cleared, so it covers
        // one call only.
        PrefsHlpr.getInstance().putBool("PREF::DIALER_NO_RECORDING_KEY", true);
        assertEquals("2025550100", outgoingCall("2025550100"));
        assertFalse(PrefsHlpr.getInstance().getPrefs().getBoolean("PREF::DIALER_NO_RECORDING_KEY", true));

        // In dialing mode D the call also goes through, and no activity is started.
        PrefsHlpr.getInstance().putStr("pref_dialing_key", "D");
        assertEquals("2025550199", outgoingCall("2025550199"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
