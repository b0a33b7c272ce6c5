package com.melmeza.vip.domain.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.melmeza.vip.AppTestCase;
import com.melmeza.vip.R;
import com.melmeza.vip.activities.MainAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J12: the texting page, loaded from the server's texting link. */
public class MessagesFragmentTest extends AppTestCase {

    /**
     * The conversation's number; it appears URL-encoded as %2B12025550199 in the redirect link.
     */
    private static final String CONVERSATION = "+12025550199";

    private ActivityController<MainAct> main(Intent intent) throws Exception {
        phone(true);
        return Robolectric.buildActivity(MainAct.class, intent).setup();
    }

    private static WebView page(MainAct main) {
        return main.findViewById(R.id.messagesWebView);
    }

    private String waitForPage(MainAct main, String prefix) {
        try {
            waitUntil(prefix, () -> String.valueOf(shadowOf(page(main)).getLastLoadedUrl()).startsWith(prefix));
        } catch (AssertionError e) {
            // Keeps the original error as the cause while adding the loaded URL and the server's
            // requests to the message.
            throw new AssertionError(e.getMessage() + "; the page loaded " + shadowOf(page(main)).getLastLoadedUrl()
                    + "; the server was asked for " + server.requests, e);
        }
        return shadowOf(page(main)).getLastLoadedUrl();
    }

    /**
     * The extras a texting notification carries: the other party's number and the VIP number the
     * text was sent to.
     */
    private static Intent notification() {
        return new Intent().putExtra("targetPhoneNumber", CONVERSATION).putExtra("vipNumber", VIP_NUMBER);
    }

    @Test
    public void textingPageLoadsAndNotificationOpensConversation() throws Exception {
        account(VIP_NUMBER, DEVICE_NUMBER);
        server.data.put("textingToken", "c404d");
        ActivityController<MainAct> controller = main(new Intent(app, MainAct.class));
        String link = waitForPage(controller.get(), "https://watson.example/authenticate/");
        // The token is the authenticate link's last path segment and must reappear in the redirect
        // link.
        String token = link.substring(link.lastIndexOf('/') + 1);

        // newIntent hands the notification to the running activity; the page then loads the
        // redirect and the pager switches to the messages tab.
        controller.newIntent(notification());
        assertEquals("https://watson.example/redirect/messages?token=" + token + "&contact=%2B12025550199",
                waitForPage(controller.get(), "https://watson.example/redirect/"));
        assertEquals(MainAct.MESSAGES_TAB_INDEX, controller.get().getViewPager().getCurrentItem());

        shadowOf(page(controller.get())).getWebViewClient()
                .shouldOverrideUrlLoading(page(controller.get()), "chandle://ext-browser/https%3A%2F%2Fmain.example%2Fhelp");
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://main.example/help", browser.getDataString());
    }

    @Test
    public void notificationBeforeAuthenticationOpensConversationOnceTokenArrives() throws Exception {
        account(VIP_NUMBER, DEVICE_NUMBER);
        // putExtra after putExtras overwrites vipNumber, so this notification names a VIP number
        // different from the account's.
        Intent otherVip = new Intent(app, MainAct.class).putExtras(notification()).putExtra("vipNumber", "+12025550142");
        ActivityController<MainAct> controller = main(otherVip);
        waitForPage(controller.get(), "https://watson.example/authenticate/");
        // Drains pending main-thread work so that any late redirect would have run. The page must
        // still be on authenticate, the pager on Phone, and no TextingNotificationAuthState
        // instance kept.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page(controller.get())).getLastLoadedUrl().contains("/authenticate/"));
        assertEquals(MainAct.PHONE_TAB_INDEX, controller.get().getViewPager().getCurrentItem());
        assertNull(TextingNotificationAuthState.Companion.getInstance());
        controller.pause().stop().destroy();

        // A notification for the account's own VIP number, given at launch, waits for the token:
        // the tab is Phone at first, then a redirect with a word-character token loads and the
        // pager moves to messages.
        controller = main(new Intent(app, MainAct.class).putExtras(notification()));
        assertEquals(MainAct.PHONE_TAB_INDEX, controller.get().getViewPager().getCurrentItem());
        String conversation = waitForPage(controller.get(), "https://watson.example/redirect/");
        assertTrue(conversation, conversation.matches("https://watson\\.example/redirect/messages\\?token=\\w+&contact=%2B12025550199"));
        assertEquals(MainAct.MESSAGES_TAB_INDEX, controller.get().getViewPager().getCurrentItem());
        assertNull(TextingNotificationAuthState.Companion.getInstance());
    }

    @Test
    public void noTextingLinkShowsInvalidVipNumber() throws Exception {
        // For this account the page loads inline HTML and no URL at all.
        account("+12025550142", DEVICE_NUMBER);
        ActivityController<MainAct> controller = main(new Intent(app, MainAct.class));
        waitUntil("the error page", () -> shadowOf(page(controller.get())).getLastLoadDataWithBaseURL() != null);
        assertEquals("<html>Invalid VIP Number</html>", shadowOf(page(controller.get())).getLastLoadDataWithBaseURL().data);
        assertEquals(null, shadowOf(page(controller.get())).getLastLoadedUrl());
    }
}
