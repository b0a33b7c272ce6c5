package com.melmeza.vip.receivers;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.melmeza.vip.AppTestCase;
import com.melmeza.vip.services.VipPackageUpdateService;

import org.junit.Test;

import java.io.File;

/** J15: after the app is updated, its downloaded update packages are removed. */
public class PackageUpdateReceiverTest extends AppTestCase {

    /**
     * Hands PACKAGE_REPLACED to the receivers that the manifest registers for it. Robolectric's
     * sendBroadcast doesn't match filters that name a data scheme, so this does the delivery.
     */
    private void packageReplaced(String packageName) {
        Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + packageName));
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(replaced)) {
            receiver.onReceive(app, replaced);
        }
    }

    @Test
    public void ownUpdateClearsDownloadsOtherPackagesAreLeftAlone() throws Exception {
        File download = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "5.4.0.apk");
        assertTrue(download.createNewFile());

        packageReplaced("com.example.other");
        assertNull(shadowOf(app).peekNextStartedService());

        packageReplaced(app.getPackageName());
        runStartedServices(VipPackageUpdateService.class);
        waitUntil("the download folder to be cleared", () -> !download.exists());
    }
}
