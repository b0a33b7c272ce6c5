/*
 * Starts LauncherAct with different phone setups and follows its dialogs. With permissions
 * missing, the Required Permissions dialog must mention Make Calls and its Ok button must request
 * permissions with code 88; granting all leads through the push dialog to MainAct, while denying
 * all shows a second dialog pointing to Settings whose Close App button finishes the launcher
 * without starting anything. Without the Play services package, cancelling its dialog closes the
 * launcher before any server request. With telephony, permissions and Play services set but no
 * SIM, the launcher stops at the SIM dialog.
 */
package com.melmeza.clibrary.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.melmeza.clibrary.activities.LauncherAct;
import com.melmeza.vip.AppTestCase;
import com.melmeza.vip.activities.MainAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** J3: the launcher's checks, from Play services to the SIM, before the main screen. */
public class LauncherChecksTest extends AppTestCase {

    private LauncherAct launcher() {
        return Robolectric.buildActivity(LauncherAct.class).setup().get();
    }

    /** Answers the Required Permissions dialog and returns the request it made. */
    private ShadowActivity.PermissionsRequest askedPermissions(LauncherAct launcher) {
        Dialog required = dialog("Required Permissions");
        assertTrue(message(required).contains("Make Calls"));
        click(required, DialogInterface.BUTTON_NEGATIVE, "Ok");
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        // The tests feed 88 back into onRequestPermissionsResult, so the code checked here must
        // match the one they pass.
        assertEquals(88, request.requestCode);
        return request;
    }

    /**
     * Builds the grant array for a permission result, for example results(3, PERMISSION_DENIED)
     * gives {-1, -1, -1}.
     */
    private static int[] results(int count, int result) {
        int[] results = new int[count];
        java.util.Arrays.fill(results, result);
        return results;
    }

    @Test
    public void askedPermissionsGrantedLeadToMainScreen() throws Exception {
        phone(false);
        LauncherAct launcher = launcher();
        ShadowActivity.PermissionsRequest request = askedPermissions(launcher);
        assertArrayEquals(PHONE_PERMISSIONS, request.requestedPermissions);

        // Granting in the shadow app as well as passing GRANTED results keeps later permission
        // checks consistent with the callback.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        launcher.onRequestPermissionsResult(88, request.requestedPermissions,
                results(request.requestedPermissions.length, PackageManager.PERMISSION_GRANTED));
        click(dialog("Enable Notifications for Vibe"), DialogInterface.BUTTON_POSITIVE, "Don't enable Push Notifications");
        startNext(MainAct.class);
    }

    @Test
    public void refusedPermissionOffersCloseOrSettings() throws Exception {
        phone(false);
        LauncherAct launcher = launcher();
        ShadowActivity.PermissionsRequest request = askedPermissions(launcher);
        // Forgets earlier started activities so the assertNull below only sees what the refusal
        // leads to.
        clearStarted();
        launcher.onRequestPermissionsResult(88, request.requestedPermissions,
                results(request.requestedPermissions.length, PackageManager.PERMISSION_DENIED));

        Dialog refused = dialog("Required Permissions");
        assertTrue(message(refused).contains("Please tap 'Settings'"));
        click(refused, DialogInterface.BUTTON_POSITIVE, "Close App");
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void missingPlayServicesOffersToGetThem() throws Exception {
        phone(true);
        shadowOf(app.getPackageManager()).removePackage("com.google.android.gms");
        LauncherAct launcher = launcher();
        Dialog getPlayServices = dialog("Get Google Play services");
        getPlayServices.cancel();
        waitUntil("the launcher to close", launcher::isFinishing);
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void missingSimStopsBeforeMainScreen() throws Exception {
        // Telephony, the permissions and a Play services package are set by hand here, with no SIM
        // set up.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(app).grantPermissions(PHONE_PERMISSIONS);
        android.content.pm.PackageInfo playServices = new android.content.pm.PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
        LauncherAct launcher = launcher();
        click(dialog("Enable Notifications for Vibe"), DialogInterface.BUTTON_POSITIVE, "Don't enable Push Notifications");
        click(dialog("SIM Not Detected"), DialogInterface.BUTTON_POSITIVE, "Dismiss");
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
