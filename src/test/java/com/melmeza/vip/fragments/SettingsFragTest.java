/*
 * Drives SettingsFrag inside a fully set up MainAct the way a user would. Each test opens the
 * activity through main(), then finds a preference by key, clicks it and answers its dialog. It
 * then checks the stored preferences, the summaries, the other tabs or the requests seen by the
 * test server. Background work, such as device registration and VipApiService, is awaited by
 * polling with waitUntil rather than assumed done.
 */
package com.melmeza.vip.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.TextView;

import com.melmeza.clibrary.api.CLibraryApiHlpr;
import com.melmeza.clibrary.enums.EnvironmentApiType;
import com.melmeza.clibrary.helpers.DeviceHlpr;
import com.melmeza.clibrary.prefs.PrefsHlpr;
import com.melmeza.vip.AppTestCase;
import com.melmeza.vip.R;
import com.melmeza.vip.activities.MainAct;
import com.melmeza.vip.api.services.VipApiService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J14: the Settings tab and the preferences it changes. */
public class SettingsFragTest extends AppTestCase {

    /**
     * Set by main() and read by show(), tap() and the tests, so main() must run before any of them
     * touches preferences.
     */
    private SettingsFrag settings;

    private MainAct main() throws Exception {
        phone(true);
        account(VIP_NUMBER, DEVICE_NUMBER);
        // Phone and account state are set before the activity is built; the SettingsFrag found
        // inside it is kept for the helpers.
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        settings = fragment(main, SettingsFrag.class);
        return main;
    }

    /** Lays the list out on a tall screen, so that every row is shown, as scrolling through it would. */
    private void show() {
        // Runs tasks queued on the main looper first, so layout sees the list as it stands after
        // them.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.view.View list = settings.requireView();
        // Exact 480 by 4000 specs give the list room to create a row for every preference at once.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    private Preference tap(String key) {
        show();
        Preference preference = settings.findPreference(key);
        // Clicking through the screen opens the preference's dialog or toggles it, as a tap in the
        // list would.
        preference.performClick(settings.getPreferenceScreen());
        return preference;
    }

    private static void typeAndConfirm(EditTextPreference preference, String text) {
        preference.getEditText().setText(text);
        // Text typed into the EditText is applied only when OK, the positive button, is clicked.
        click(preference.getDialog(), DialogInterface.BUTTON_POSITIVE, "OK");
    }

    /**
     * Picks a list entry. The list posts its dialog's dismissal to the dialog's window, which
     * Robolectric never lays out, so the dismissal is done here.
     */
    private static void choose(ListPreference preference, String value) {
        ((AlertDialog) preference.getDialog()).getListView().performItemClick(null, preference.findIndexOfValue(value), 0);
        preference.getDialog().dismiss();
        // Runs what the choice queued on the main looper, so dialogs opened in response are
        // already showing when the tests look for them.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    private void registerDevice() {
        // Starts the library's device registration with null arguments and waits until the test
        // server holds an entry under this device's identifier, which the last step of the VIP
        // test reads.
        CLibraryApiHlpr.getInstance().getCLibraryApiRegisterDeviceAsyncTask(null, null).execute();
        waitUntil("the registration", () -> server.devices.containsKey(DeviceHlpr.getInstance().getDeviceIdentifier()));
    }

    @Test
    public void vipNumberIsCheckedStoredSentAndResetsTabs() throws Exception {
        MainAct main = main();
        registerDevice();
        EditTextPreference vip = (EditTextPreference) tap("pref_enc_vip_number_key");
        // When the dialog opens, the stored VIP number already shows in its formatted form.
        assertEquals("(202) 555-0100", vip.getEditText().getText().toString());

        // Too few digits are refused: the dialog reopens with a message asking for at least 10
        // digits, so the test waits for it before typing again.
        typeAndConfirm(vip, "555-01");
        waitUntil("the dialog again", () -> vip.getDialog() != null && vip.getDialog().isShowing());
        assertEquals("Please check the number you entered. Minimum length is 10 digits.", vip.getDialogMessage().toString());
        // A ten-digit entry is stored formatted under the encrypted key and also shows as the
        // summary and on the phone tab's caller line.
        typeAndConfirm(vip, "2025550142");
        assertEquals("(202) 555-0142", PrefsHlpr.getInstance().getEncPrefsStr("pref_enc_vip_number_key"));
        assertEquals("(202) 555-0142", vip.getSummary().toString());
        assertEquals("Calling from (202) 555-0142",
                ((TextView) main.findViewById(R.id.phone_frag_layout_name_view)).getText().toString());

        // Running VipApiService sends the new number, which the server must hold in E.164 form
        // with the +1 prefix.
        runStartedServices(VipApiService.class);
        waitUntil("the server to hold the number", () -> "+12025550142".equals(
                server.devices.get(DeviceHlpr.getInstance().getDeviceIdentifier()).optString("vipPhoneNumber")));
    }

    @Test
    public void oldPlainVipNumberMovesToEncryptedKey() throws Exception {
        // Seeds the old plain key before the activity starts; opening it moves the value to the
        // encrypted key and leaves an empty string, not a missing entry, under the old key.
        PrefsHlpr.getInstance().putStr("pref_vip_number_key", "2025550100");
        main();
        assertEquals("2025550100", PrefsHlpr.getInstance().getEncPrefsStr("pref_enc_vip_number_key"));
        assertEquals("", PrefsHlpr.getInstance().getPrefs().getString("pref_vip_number_key", null));
    }

    @Test
    public void deviceNumberIsStoredAsTheUsersNumber() throws Exception {
        main();
        // A number typed in the device-number preference becomes the stored device number,
        // formatted, with User as its source.
        typeAndConfirm((EditTextPreference) tap("PREF_ENC_DEVICE_PHONE_NUMBER_KEY"), "2025550124");
        assertEquals("(202) 555-0124", DeviceHlpr.getInstance().getStoredDeviceNumber());
        assertEquals(DeviceHlpr.NumberFromType.User, DeviceHlpr.getInstance().getDeviceNumberFromType());
    }

    @Test
    public void dialingVipDialerAndVibeChoices() throws Exception {
        main();
        ListPreference dialing = (ListPreference) tap("pref_dialing_key");
        // Choosing the value D both stores it and shows it as the summary.
        choose(dialing, "D");
        assertEquals("D", dialing.getValue());
        assertEquals("D", dialing.getSummary().toString());

        // After one tap the box is unchecked and a notice dialog follows, which is confirmed with
        // Ok.
        tap("pref_vip_dialer_enabled_key");
        assertFalse(((CheckBoxPreference) settings.findPreference("pref_vip_dialer_enabled_key")).isChecked());
        click(dialog("VIP Dialer disabled"), DialogInterface.BUTTON_POSITIVE, "Ok");

        ListPreference vibe = (ListPreference) tap("pref_vibe_key");
        // Choosing sound-only vibe asks about push notifications; declining leads to a notice, and
        // the stored value falls back to the no-vibe choice rather than the one picked.
        choose(vibe, "Vibe with Sound Only");
        click(dialog("Enable Notifications for Vibe"), DialogInterface.BUTTON_POSITIVE, "Don't enable Push Notifications");
        click(dialog("Incoming Recents disabled"), DialogInterface.BUTTON_POSITIVE, "Ok");
        assertEquals("No Vibe (No Recents Incoming)", vibe.getValue());

        // tap returns the same preference object as vibe, so accepting notifications with the
        // negative button must keep the picked value and its summary there.
        choose((ListPreference) tap("pref_vibe_key"), "Vibe with Vibrate Only");
        click(dialog("Enable Notifications for Vibe"), DialogInterface.BUTTON_NEGATIVE, "Enable Push Notifications");
        assertEquals("Vibe with Vibrate Only", vibe.getValue());
        assertEquals("Vibe with Vibrate Only", vibe.getSummary().toString());
    }

    @Test
    public void privacyPolicyOpensInWebView() throws Exception {
        main();
        tap("pref_policy_key");
        // The policy dialog holds a WebView in its custom frame, which must have loaded the URL
        // from the app's string resource.
        AlertDialog policy = (AlertDialog) dialog(app.getString(R.string.privacy_policy_clickable));
        android.webkit.WebView page = (android.webkit.WebView) ((android.widget.FrameLayout) policy.findViewById(android.R.id.custom)).getChildAt(0);
        assertEquals(app.getString(R.string.privacy_policy_url), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void environmentCodeShowsSwitchWhichRegistersAgain() throws Exception {
        main();
        for (int i = 0; i < 7; i++) {
            tap("pref_version_key");
        }
        // After seven taps on the version row, the code preference opens with its own dialog
        // title.
        EditTextPreference code = (EditTextPreference) tap("pref_enter_code_key");
        assertEquals("Enter Environment Feature Code", code.getDialogTitle().toString());
        // Entering the code shows a confirmation toast and removes the entry preference from the
        // screen.
        typeAndConfirm(code, "684486");
        assertEquals("Environment Feature Enabled", ShadowToast.getTextOfLatestToast());
        assertNull(settings.findPreference("pref_enter_code_key"));

        // The debug switch stays absent even after the feature is enabled.
        assertNull(settings.findPreference("pref_display_enc_debug_key"));
        // Picking Sandbox changes the library's mobile base URL format, and the server must then
        // get a request on the path checked below.
        choose((ListPreference) tap("pref_display_enc_environment_key"), "Sandbox");
        assertEquals("https://tunnel-mobile-sandbox.example/%s",
                CLibraryApiHlpr.getInstance().getEnvironment(EnvironmentApiType.Mobile).getAppBaseUrlFormat(EnvironmentApiType.Mobile));
        waitUntil("the device to register again", () -> server.requests.contains("/alpaca/rabbit"));
    }

    @Test
    public void updateCheckSaysCurrentOrOffersUpdate() throws Exception {
        main();
        Preference check = tap("pref_check_available_update_key");
        // While the check runs the title reads Checking…, and it returns to Check for Update once
        // the No Update dialog is dismissed.
        assertEquals("Checking…", check.getTitle().toString());
        click(dialog("No Update Available"), DialogInterface.BUTTON_POSITIVE, "Ok");
        assertEquals("Check for Update", check.getTitle().toString());

        // Raising the server's available version and giving a download link makes the next check
        // offer the update, which Not Now, the negative button, turns down.
        server.data.getJSONObject("versions").put("availableVersion", "5.4.0")
                .put("availableAppLink", "https://apps.example/downloads/vip-5.4.0.apk");
        tap("pref_check_available_update_key");
        click(dialog("Update Available"), DialogInterface.BUTTON_NEGATIVE, "Not Now");
    }
}
