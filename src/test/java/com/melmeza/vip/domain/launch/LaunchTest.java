/*
 * Launches the app through the package manager's launch intent and checks the privacy disclosure
 * in LaunchActivity. Accepting it leads to LauncherAct, then past the notifications dialog to
 * MainAct, with two server requests made; a second launch skips the disclosure. The policy link
 * opens the policy URL in a dialog's WebView, which stays dismissed across recreation. Declining
 * finishes the activity without starting anything.
 */
package com.melmeza.vip.domain.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.melmeza.clibrary.activities.LauncherAct;
import com.melmeza.vip.AppTestCase;
import com.melmeza.vip.R;
import com.melmeza.vip.activities.MainAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** J1 and J2: the launcher activity, the privacy disclosure and consent. */
public class LaunchTest extends AppTestCase {

    /**
     * Asserts that the manifest's launcher entry is LaunchActivity before building it from that
     * same intent.
     */
    private LaunchActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LaunchActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
    }

    private static TextView disclosureText(LaunchActivity activity) {
        waitUntil("the disclosure", () -> activity.findViewById(R.id.fragDisclosureJustificationTextView) != null);
        return activity.findViewById(R.id.fragDisclosureJustificationTextView);
    }

    @Test
    public void launchShowsDisclosureThenChecksReachMainScreen() throws Exception {
        phone(true);
        LaunchActivity activity = launch();
        assertTrue(disclosureText(activity).getText().toString().contains(app.getString(R.string.privacy_policy_clickable)));

        activity.findViewById(R.id.fragDisclosurePositiveButton).performClick();
        waitUntil("consent to open the launcher", activity::isFinishing);
        startNext(LauncherAct.class);

        // Choosing the dialog's positive button, labelled Don't enable Push Notifications, lets
        // the launcher go on to MainAct.
        click(dialog("Enable Notifications for Vibe"), DialogInterface.BUTTON_POSITIVE, "Don't enable Push Notifications");
        startNext(MainAct.class);
        assertTrue(server.requests.contains("/alpaca/viper"));
        assertTrue(server.requests.contains("/alpaca/rabbit"));

        // Consent given at the first launch is kept, so the second LaunchActivity finishes by
        // itself and starts LauncherAct directly.
        LaunchActivity second = launch();
        waitUntil("the second launch to skip the disclosure", second::isFinishing);
        assertEquals(LauncherAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void policyLinkOpensPolicyInWebView() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
        TextView text = disclosureText(controller.get());
        Spanned spanned = (Spanned) text.getText();
        // Clicks the first clickable span in the disclosure text, the policy link.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
        waitUntil("the policy dialog", () -> ShadowDialog.getLatestDialog() != null);
        WebView page = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(app.getString(R.string.privacy_policy_url), shadowOf(page).getLastLoadedUrl());

        // Read and closed, the policy stays closed when the screen turns.
        ShadowDialog.getLatestDialog().dismiss();
        // After the dismissal, the activity is recreated and the main looper drained; a count of
        // one shown dialog means the policy was not shown again.
        controller.recreate();
        disclosureText(controller.get());
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void declineClosesApp() {
        LaunchActivity activity = launch();
        disclosureText(activity);
        activity.findViewById(R.id.fragDisclosureNegativeButton).performClick();
        assertTrue(activity.isFinishing());
        // Declining starts no other activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /**
     * Searches the view tree depth-first and returns the first WebView found, or null if there is
     * none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
