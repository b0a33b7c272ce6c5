/*
 * Drives the main screen through Robolectric to check its tabs. With an account set up, it builds
 * MainAct and checks that the pager's adapter gives the four fragments in tab order and that each
 * tab in the strip is clickable. It then walks through tab clicks, one-time notice dialogs and
 * back presses. Without an account, it checks that the messages tab is not clickable, that the
 * activity finishes and that RegistrationActivity is started next.
 */
package com.melmeza.vip.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;

import com.melmeza.vip.AppTestCase;
import com.melmeza.vip.R;
import com.melmeza.vip.domain.messages.MessagesFragment;
import com.melmeza.vip.domain.registration.RegistrationActivity;
import com.melmeza.vip.fragments.PhoneFrag;
import com.melmeza.vip.fragments.RecentsFrag;
import com.melmeza.vip.fragments.SettingsFrag;
import com.melmeza.vip.widgets.LockableViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J7: the main screen's tabs, locked until the account is set up. */
public class MainActTest extends AppTestCase {

    /**
     * Child i of the returned group is used as the view for pager position i throughout these
     * tests.
     */
    private static ViewGroup tabStrip(MainAct main) {
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
    }

    @Test
    public void fourTabsWithNoticesAndBackToPhoneThenExit() throws Exception {
        phone(true);
        account(VIP_NUMBER, DEVICE_NUMBER);
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        LockableViewPager pager = main.getViewPager();
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
        Class<?>[] expected = {PhoneFrag.class, RecentsFrag.class, MessagesFragment.class, SettingsFrag.class};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], tabs.getItem(i).getClass());
            assertTrue(tabStrip(main).getChildAt(i).isClickable());
        }

        // The first visit to Recents shows a NOTICE dialog, and going back to Phone shows a Dial
        // by Contacts dialog; each is accepted with Ok before the next click.
        tabStrip(main).getChildAt(MainAct.RECENTS_TAB_INDEX).performClick();
        click(dialog("NOTICE"), DialogInterface.BUTTON_POSITIVE, "Ok");
        tabStrip(main).getChildAt(MainAct.PHONE_TAB_INDEX).performClick();
        click(dialog("Dial by Contacts"), DialogInterface.BUTTON_POSITIVE, "Ok");
        tabStrip(main).getChildAt(MainAct.RECENTS_TAB_INDEX).performClick();
        waitUntil("the Recents tab", () -> pager.getCurrentItem() == MainAct.RECENTS_TAB_INDEX);
        // A second visit to Recents must not raise the notice again, so the latest dialog, the one
        // accepted earlier, is no longer showing.
        assertFalse("the notice comes once", ShadowDialog.getLatestDialog().isShowing());

        // The first back press from Recents returns to the Phone tab without finishing; only a
        // back press on Phone finishes the activity.
        main.onBackPressed();
        assertEquals(MainAct.PHONE_TAB_INDEX, pager.getCurrentItem());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutAccountTabsStayLockedAndSetupOpens() throws Exception {
        phone(true);
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        assertFalse(tabStrip(main).getChildAt(MainAct.MESSAGES_TAB_INDEX).isClickable());
        assertTrue(main.isFinishing());
        startNext(RegistrationActivity.class);
    }
}
