/*
 * The first test drops the active network before MainAct starts, expects NoConnectionAct next
 * showing check_connection, restores a connected Wi-Fi network and broadcasts the change until
 * that screen finishes, then checks that a fresh instance closes on a touch. The second raises a
 * bad-number error through ErrorHlpr and expects ErrorAct to show bad_number and then finish
 * without any input.
 */
package com.melmeza.clibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.melmeza.clibrary.logs.ErrorHlpr;
import com.melmeza.vip.AppTestCase;
import com.melmeza.vip.R;
import com.melmeza.vip.activities.MainAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

/** J15: the no-connection screen and the error screen. */
public class StatusScreensTest extends AppTestCase {

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static int shownImage(ImageView image) {
        // Maps the shown image back to the drawable resource its bitmap was made from, so
        // assertions compare resource ids; an image that is not a BitmapDrawable fails with
        // ClassCastException.
        return shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void offlineResumeOpensNoConnectionScreenWhichClosesWhenNetworkReturns() throws Exception {
        phone(true);
        account(VIP_NUMBER, DEVICE_NUMBER);
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainAct.class).setup();
        NoConnectionAct offline = startNext(NoConnectionAct.class);
        assertEquals(R.drawable.check_connection, shownImage(offline.findViewById(R.id.check_connection_image)));

        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The shadow change alone sends nothing, so the test broadcasts the connectivity change
        // for the open screen to react to.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil("the screen to close", offline::isFinishing);

        NoConnectionAct tapped = Robolectric.buildActivity(NoConnectionAct.class).setup().get();
        assertFalse(tapped.isFinishing());
        // A single ACTION_DOWN at (1, 1) is enough to close the screen; no network change is
        // involved.
        tapped.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(tapped.isFinishing());
    }

    @Test
    public void errorScreenShowsItsImageAndClosesItself() {
        ErrorHlpr.getInstance().handleError("Tag", ErrorHlpr.ERROR_BAD_NUMBER_VALUE);
        ErrorAct error = startNext(ErrorAct.class);
        assertEquals(R.drawable.bad_number, shownImage(error.findViewById(R.id.error_act_layout_image)));
        waitUntil("the error screen to close", error::isFinishing);
    }
}
