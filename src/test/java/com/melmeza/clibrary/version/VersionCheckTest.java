/*
 * Tests how the launcher reacts to the minimum and current versions in the server's data: a forced
 * update that can only be installed, an optional update that the user can put off so launch goes
 * on, and the update screen keeping a single dialog across pause and resume. The launcher tests go
 * through launchWithVersions, which edits the server's "versions" object before it builds the
 * launcher.
 */
package com.melmeza.clibrary.version;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.melmeza.clibrary.activities.LauncherAct;
import com.melmeza.clibrary.activities.VersionAct;
import com.melmeza.vip.AppTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** J4: the version check at launch against the server's version data, and the update download. */
public class VersionCheckTest extends AppTestCase {

    /**
     * Grants the phone permissions, overwrites minimumVersion and currentVersion, and points
     * currentAppLink at a path ending in vip-<current>.apk. With current set to 6.0.0, that path
     * is /downloads/vip-6.0.0.apk, and the forced-update test finds it again in the saved file.
     */
    private LauncherAct launchWithVersions(String minimum, String current) throws Exception {
        phone(true);
        JSONObject versions = server.data.getJSONObject("versions");
        versions.put("minimumVersion", minimum).put("currentVersion", current)
                .put("currentAppLink", "https://apps.example/downloads/vip-" + current + ".apk");
        return Robolectric.buildActivity(LauncherAct.class).setup().get();
    }

    @Test
    public void forcedUpdateOffersOnlyInstallWhichDownloadsAndOpensInstaller() throws Exception {
        LauncherAct launcher = launchWithVersions("6.0.0", "6.0.0");
        Dialog forced = dialog("Version Not Supported");
        // The negative button exists but is hidden, and the dialog cannot be cancelled, so Install
        // is the only way out of it.
        assertEquals(View.GONE, ((android.app.AlertDialog) forced).getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());

        click(forced, DialogInterface.BUTTON_POSITIVE, "Install");
        // Install starts a download first, so the installer intent appears only after background
        // work; waitUntil keeps idling the main looper until then.
        waitUntil("the installer", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("com.melmeza.vip.fileprovider", installer.getData().getAuthority());
        // The download is saved under the app's external Downloads folder, named by the version;
        // the expected bytes name the requested path, which ties the file to the link set in
        // launchWithVersions.
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "6.0.0.apk");
        assertArrayEquals("VIP package /downloads/vip-6.0.0.apk".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(apk.toPath()));
        waitUntil("the launcher to close", launcher::isFinishing);
        // A forced update stops the launch, so the request that ends the optional-update launch is
        // never made.
        assertFalse(server.requests.contains("/alpaca/rabbit"));
    }

    @Test
    public void updateScreenShowsOneDialogWhenReturnedTo() throws Exception {
        Intent update = new Intent(app, VersionAct.class)
                .putExtra(VersionAct.INTENT_BOOL_VERSION_IS_UPGRADE_KEY, true)
                .putExtra(VersionAct.INTENT_STR_VERSION_VERSION_KEY, "5.4.0")
                .putExtra(VersionAct.INTENT_STR_VERSION_DOWNLOAD_URL_KEY, "https://apps.example/downloads/vip-5.4.0.apk");
        ActivityController<VersionAct> screen = Robolectric.buildActivity(VersionAct.class, update).setup();
        Dialog first = dialog("Update Available");
        // After a pause and resume, the dialog found must be showing and the first one must no
        // longer be, so two copies never stand together.
        screen.pause().resume();
        Dialog shown = dialog("Update Available");
        assertFalse(first.isShowing());
        click(shown, DialogInterface.BUTTON_NEGATIVE, "Not Now");
        // Not Now on the update screen finishes it.
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void optionalUpdateCanWaitAndLaunchGoesOn() throws Exception {
        launchWithVersions("5.0.0", "5.4.0");
        click(dialog("Update Available"), DialogInterface.BUTTON_NEGATIVE, "Not Now");
        dialog("Enable Notifications for Vibe");
        // After Not Now, launch goes on to the notifications prompt, and the last request the
        // server received is the one a forced update never makes.
        assertEquals("/alpaca/rabbit", server.requests.get(server.requests.size() - 1));
    }
}
