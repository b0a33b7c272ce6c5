/*
 * Walks through account setup in RegistrationActivity, whose container shows one step fragment at
 * a time: SetVipNumberFragment, SetDeviceNumberFragment, then AuthenticationFragment with a
 * WebView. waitFor waits until the container holds the wanted fragment class and returns it, and
 * enter types a number and presses a step's button. The tests cover the full path into MainAct, a
 * partly refused permission request and state kept across stop and restart. They also cover input
 * checks with back navigation, a VIP number the server rejects, and a missing SIM.
 */
package com.melmeza.vip.domain.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.melmeza.clibrary.activities.LauncherAct;
import com.melmeza.clibrary.helpers.DeviceHlpr;
import com.melmeza.clibrary.prefs.PrefsHlpr;
import com.melmeza.vip.AppTestCase;
import com.melmeza.vip.R;
import com.melmeza.vip.activities.MainAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J6: account setup, from the VIP number to the texting page's authentication. */
public class RegistrationTest extends AppTestCase {

    private RegistrationActivity registration() {
        return Robolectric.buildActivity(RegistrationActivity.class).setup().get();
    }

    /**
     * The class's simple name describes the wait, and the fragment is returned after isInstance
     * has held.
     */
    private static <F extends Fragment> F waitFor(RegistrationActivity activity, Class<F> screen) {
        waitUntil(screen.getSimpleName(), () -> screen.isInstance(
                activity.getSupportFragmentManager().findFragmentById(R.id.activity_registration_container)));
        return screen.cast(activity.getSupportFragmentManager().findFragmentById(R.id.activity_registration_container));
    }

    private static void enter(RegistrationActivity activity, int field, int button, String number) {
        ((EditText) activity.findViewById(field)).setText(number);
        activity.findViewById(button).performClick();
    }

    private static void enterVipNumber(RegistrationActivity activity, String number) {
        waitFor(activity, SetVipNumberFragment.class);
        enter(activity, R.id.fragment_set_vip_number_phone_number, R.id.fragment_set_vip_number_btn_continue, number);
    }

    @Test
    public void newUserSetsUpAccountAndReachesMainScreen() throws Exception {
        phone(false);
        server.data.put("textingToken", "a404b");
        RegistrationActivity activity = registration();
        // Once the formatted entry is accepted, the number is stored in encrypted prefs under
        // pref_enc_vip_number_key as VIP_NUMBER.
        enterVipNumber(activity, "(202) 555-0100");
        waitFor(activity, SetDeviceNumberFragment.class);
        assertEquals(VIP_NUMBER, PrefsHlpr.getInstance().getEncPrefsStr("pref_enc_vip_number_key"));

        // Granting the permissions this step asked for lets it fill the field with the device's
        // number, formatted as (202) 555-0123.
        allowAskedPermissions(activity);
        EditText deviceNumber = activity.findViewById(R.id.fragment_set_phone_number_phone_number);
        waitUntil("the device's number", () -> deviceNumber.getText().toString().equals("(202) 555-0123"));
        activity.findViewById(R.id.fragment_set_phone_number_btn_continue).performClick();

        AuthenticationFragment authentication = waitFor(activity, AuthenticationFragment.class);
        assertEquals(DEVICE_NUMBER, DeviceHlpr.getInstance().getStoredDeviceNumber());
        WebView page = authentication.requireView().findViewById(R.id.authenticationWebView);
        String link = shadowOf(page).getLastLoadedUrl();
        assertEquals("https://watson.example/authenticate/a404b", link);

        WebViewClient client = shadowOf(page).getWebViewClient();
        // The authenticate request goes through shouldInterceptRequest and the looper is drained
        // before the messages URL is offered; registration is expected to finish after that
        // navigation.
        client.shouldInterceptRequest(page, link);
        ShadowLooper.idleMainLooper();
        client.shouldOverrideUrlLoading(page, "https://watson.example/messages");
        waitUntil("registration to finish", activity::isFinishing);
        startNext(LauncherAct.class);
        click(dialog("Enable Notifications for Vibe"), DialogInterface.BUTTON_POSITIVE, "Don't enable Push Notifications");
        MainAct main = startNext(MainAct.class);
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        // With setup complete, the messages tab is clickable.
        assertTrue(tabStrip.getChildAt(MainAct.MESSAGES_TAB_INDEX).isClickable());
    }

    @Test
    public void phonePermissionsPartlyRefusedLeaveDeviceNumberToUser() throws Exception {
        phone(false);
        RegistrationActivity activity = registration();
        enterVipNumber(activity, "(202) 555-0100");
        waitFor(activity, SetDeviceNumberFragment.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Each requested permission except PROCESS_OUTGOING_CALLS is granted in the shadow app and
        // left at result 0, which is PERMISSION_GRANTED; PROCESS_OUTGOING_CALLS is reported
        // denied.
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if (asked.requestedPermissions[i].equals(Manifest.permission.PROCESS_OUTGOING_CALLS)) {
                results[i] = PackageManager.PERMISSION_DENIED;
            } else {
                shadowOf(app).grantPermissions(asked.requestedPermissions[i]);
            }
        }
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        ShadowLooper.idleMainLooper();
        // With that one permission refused, the device number field stays empty for the user to
        // fill in.
        assertEquals("", ((EditText) activity.findViewById(R.id.fragment_set_phone_number_phone_number)).getText().toString());
    }

    @Test
    public void leavingAndComingBackKeepsScreenAndEntry() throws Exception {
        phone(true);
        ActivityController<RegistrationActivity> controller = Robolectric.buildActivity(RegistrationActivity.class).setup();
        SetVipNumberFragment screen = waitFor(controller.get(), SetVipNumberFragment.class);
        EditText vipNumber = controller.get().findViewById(R.id.fragment_set_vip_number_phone_number);
        vipNumber.setText("202555");
        String entered = vipNumber.getText().toString();
        // Stopping and restarting must keep the same fragment instance and the partial entry
        // 202555.
        controller.pause().stop().restart().resume();
        ShadowLooper.idleMainLooper();
        assertSame(screen, controller.get().getSupportFragmentManager().findFragmentById(R.id.activity_registration_container));
        assertEquals(entered, vipNumber.getText().toString());
    }

    @Test
    public void badNumberIsRefusedAndBackReturnsToVipNumber() throws Exception {
        phone(true);
        RegistrationActivity activity = registration();
        // 555-01 is refused with a Bad Input toast, and the container stays on
        // SetVipNumberFragment.
        enterVipNumber(activity, "555-01");
        waitUntil("the toast", () -> "Bad Input".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.activity_registration_container) instanceof SetVipNumberFragment);

        // An unformatted entry of ten digits is accepted; going back from the device step shows
        // the VIP step again, with the stored number formatted as (202) 555-0100.
        enterVipNumber(activity, "2025550100");
        waitFor(activity, SetDeviceNumberFragment.class);
        activity.getOnBackPressedDispatcher().onBackPressed();
        waitFor(activity, SetVipNumberFragment.class);
        EditText vipNumber = activity.findViewById(R.id.fragment_set_vip_number_phone_number);
        waitUntil("the stored number", () -> vipNumber.getText().toString().equals("(202) 555-0100"));
    }

    @Test
    public void numberTheServerDoesNotKnowGoesBackToVipNumber() throws Exception {
        phone(true);
        // With an account for +12025550142, opening setup shows an Error dialog; confirming it
        // returns to the VIP step and sets the SETUP_ERROR flag.
        account("+12025550142", DEVICE_NUMBER);
        RegistrationActivity activity = registration();
        click(dialog("Error"), DialogInterface.BUTTON_POSITIVE, "OK");
        waitFor(activity, SetVipNumberFragment.class);
        assertTrue(PrefsHlpr.getInstance().getEncBoolPrefs("SETUP_ERROR"));
    }

    @Test
    public void missingSimClosesSetup() {
        // With no phone(...) call first, setup shows SIM Not Detected, and Dismiss finishes the
        // activity.
        RegistrationActivity activity = registration();
        click(dialog("SIM Not Detected"), DialogInterface.BUTTON_POSITIVE, "Dismiss");
        assertTrue(activity.isFinishing());
    }
}
