/*
 * Tests the dialer on MainAct's Phone tab. press maps each character of a key string to a keypad
 * button and clicks them in order, so a dialing sequence reads as one string.
 * assertCallHandlerStartedFor checks that a call went to CallHandlerAct with the dialed number and
 * the direct-VIP flag set. The tests cover keypad formatting and editing, and the last dialed
 * number showing in a new activity. They also cover contacts added through PhoneContacts, searched
 * by name or number, and the dialogs for a bad number or a missing device number.
 */
package com.melmeza.vip.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melmeza.vip.AppTestCase;
import com.melmeza.vip.PhoneContacts;
import com.melmeza.vip.R;
import com.melmeza.vip.activities.CallHandlerAct;
import com.melmeza.vip.activities.MainAct;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J8: the dialer, its keypad and its contacts list. */
public class PhoneFragTest extends AppTestCase {

    private MainAct main() throws Exception {
        phone(true);
        account(VIP_NUMBER, DEVICE_NUMBER);
        return Robolectric.buildActivity(MainAct.class).setup().get();
    }

    /**
     * Digits map to the resource named phone_frag_layout_keypad_<digit>_btn; *, # and the letters
     * B, P and S map to the star, hash, back, phone and settings buttons. For example
     * "2025550199P" clicks ten digit buttons and then the phone button.
     */
    private static void press(MainAct main, String keys) {
        for (char key : keys.toCharArray()) {
            int id = key == '*' ? R.id.phone_frag_layout_keypad_star_btn : key == '#' ? R.id.phone_frag_layout_keypad_hash_btn
                    : key == 'B' ? R.id.phone_frag_layout_keypad_back_btn : key == 'P' ? R.id.phone_frag_layout_keypad_phone_btn
                    : key == 'S' ? R.id.phone_frag_layout_keypad_settings_btn
                    : main.getResources().getIdentifier("phone_frag_layout_keypad_" + key + "_btn", "id", main.getPackageName());
            main.findViewById(id).performClick();
        }
    }

    private void assertCallHandlerStartedFor(String number) {
        // Waits for any started activity, then removes it from the queue so that a later check
        // sees only newer starts.
        waitUntil("the call", () -> org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(CallHandlerAct.class.getName(), intent.getComponent().getClassName());
        assertEquals(number, intent.getStringExtra("PREFS_LAST_OUTGOING_DIALING_NUMBER"));
        assertTrue(intent.getBooleanExtra("PREFS_DIRECT_DIAL_VIP_NUMBER_BOOLEAN", false));
    }

    @Test
    public void keypadFormatsEditsAndCallsThroughVip() throws Exception {
        MainAct main = main();
        EditText number = main.findViewById(R.id.phone_frag_layout_edit_text);
        // Before anything is typed, the name view shows the account's VIP number as the calling
        // line.
        assertEquals("Calling from (202) 555-0100", ((TextView) main.findViewById(R.id.phone_frag_layout_name_view)).getText().toString());

        press(main, "2025550199");
        assertEquals("(202) 555-0199", number.getText().toString());
        // One back press drops the last digit; only the digits are compared, so the check does not
        // depend on how nine digits are formatted.
        press(main, "B");
        assertEquals("202555019", number.getText().toString().replaceAll("\\D", ""));
        // A long press on back clears the field, and a long press on 0 enters a plus sign.
        main.findViewById(R.id.phone_frag_layout_keypad_back_btn).performLongClick();
        assertEquals("", number.getText().toString());
        main.findViewById(R.id.phone_frag_layout_keypad_0_btn).performLongClick();
        assertEquals("+", number.getText().toString());
        // B removes the +, then * and # appear as typed with no number formatting; two back
        // presses remove both.
        press(main, "B*#");
        assertEquals("*#", number.getText().toString());
        press(main, "BB");
        assertEquals("", number.getText().toString());

        press(main, "2025550199P");
        assertCallHandlerStartedFor("(202) 555-0199");
        // A newly built MainAct shows the last dialed number again in the keypad field.
        MainAct again = Robolectric.buildActivity(MainAct.class).setup().get();
        assertEquals("(202) 555-0199", ((EditText) again.findViewById(R.id.phone_frag_layout_edit_text)).getText().toString());

        press(again, "S");
        assertEquals(MainAct.SETTINGS_TAB_INDEX, again.getViewPager().getCurrentItem());
    }

    @Test
    public void contactsAreSearchedByNameOrNumberAndCalled() throws Exception {
        // Contacts are added before the activity is built; once read permission is granted, the
        // list holds both rows.
        PhoneContacts contacts = PhoneContacts.install();
        contacts.add("Alice Archer", "(202) 555-0177");
        contacts.add("Bob Baker", "(202) 555-0166");
        MainAct main = main();
        main.findViewById(R.id.phone_frag_layout_contacts_btn).performClick();
        allowAskedPermissions(main);
        ListView list = main.findViewById(android.R.id.list);
        waitUntil("both contacts", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        EditText search = main.findViewById(R.id.phone_frag_layout_search_text);
        search.setText("Bob");
        waitUntil("Bob", () -> list.getAdapter().getCount() == 1);
        // Searching by part of a number, 0177, leaves Alice's row only.
        search.setText("0177");
        waitUntil("Alice by number", () -> list.getAdapter().getCount() == 1 && contactName(list).equals("Alice Archer"));
        main.findViewById(R.id.phone_frag_layout_contacts_refresh_btn).performClick();
        waitUntil("both again", () -> list.getAdapter().getCount() == 2);

        main.findViewById(R.id.phone_frag_layout_contacts_dialer_btn).performClick();
        // Typing a contact's number on the keypad makes the name view show that contact's name.
        press(main, "2025550177");
        assertEquals("Alice Archer", ((TextView) main.findViewById(R.id.phone_frag_layout_name_view)).getText().toString());

        // Measuring and laying out the list at 480 by 800 creates its first row view so that the
        // row's call button can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.phone_frag_contacts_layout_row_call_btn).performClick();
        assertCallHandlerStartedFor("(202) 555-0177");
    }

    private static String contactName(ListView list) {
        android.database.Cursor row = (android.database.Cursor) list.getAdapter().getItem(0);
        return row.getString(row.getColumnIndexOrThrow("display_name"));
    }

    @Test
    public void invalidNumberOrMissingDeviceNumberIsNotCalled() throws Exception {
        MainAct main = main();
        // 12345 is refused with a check-the-number dialog and no call is started.
        press(main, "12345P");
        click(dialog("Please check the Number dialed?\nThen try again."), DialogInterface.BUTTON_POSITIVE, "Ok");
        // Clearing both the telephony line number and the stored device number leaves no device
        // number, so a valid number is refused and the pager moves to Settings.
        org.robolectric.Shadows.shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setLine1Number(null);
        com.melmeza.clibrary.helpers.DeviceHlpr.getInstance().clearDevicePhoneNumber();
        press(main, "2025550199P");
        click(dialog("Please set Device Number.\nThen try again."), DialogInterface.BUTTON_POSITIVE, "Ok");
        assertEquals(MainAct.SETTINGS_TAB_INDEX, main.getViewPager().getCurrentItem());
    }
}
