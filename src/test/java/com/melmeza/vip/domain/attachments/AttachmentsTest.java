package com.melmeza.vip.domain.attachments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import com.melmeza.vip.AppTestCase;
import com.melmeza.vip.R;
import com.melmeza.vip.activities.MainAct;
import com.melmeza.vip.domain.messages.MessagesViewModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** J13: a file picked for a text message is uploaded and handed to the texting page. */
public class AttachmentsTest extends AppTestCase {

    /**
     * screen and main are set by attachmentSheet, and main is replaced after a recreate, since
     * pickers and results are read from the current activity's shadow.
     */
    private ActivityController<MainAct> screen;
    private MainAct main;
    /**
     * The token placed at the end of the vip-mms link; it is taken from the page's authenticate
     * URL unless a test supplies its own.
     */
    private String token;
    /**
     * Every URL string posted through the view model's load-URL event, in order of arrival; tests
     * find the javascript: callbacks here.
     */
    private final List<String> pageCalls = new ArrayList<>();

    /** The texting page, authenticated, asks for an attachment through its chandle://vip-mms link. */
    private AttachmentListDialogFragment attachmentSheet(String linkToken) throws Exception {
        phone(true);
        account(VIP_NUMBER, DEVICE_NUMBER);
        screen = Robolectric.buildActivity(MainAct.class).setup();
        main = screen.get();
        WebView page = main.findViewById(R.id.messagesWebView);
        waitUntil("the texting page", () -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("/authenticate/"));
        String link = shadowOf(page).getLastLoadedUrl();
        // The authenticate URL ends with the token after its last slash, so a URL ending in
        // /authenticate/abc gives abc; a supplied linkToken such as not-a-token replaces it.
        token = linkToken != null ? linkToken : link.substring(link.lastIndexOf('/') + 1);
        // observeForever has no lifecycle owner, so the recording is not tied to the activity's
        // lifecycle.
        new ViewModelProvider(main).get(MessagesViewModel.class).getLoadUrlEvent().observeForever(pageCalls::add);

        // After vip-mms, the path carries two numbers, then the names of the page's callbacks in
        // order, then the token; the javascript: calls checked below use those names.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "chandle://vip-mms/5/10/showLoader/hideLoader/"
                + "disableSend/enableSend/updateText/setCameraIconLoading/attachMmsToMessageAfterUpload/" + token);
        // The sheet is found by its fragment tag add_attachment_frag, the same tag used to find it
        // again after recreation.
        waitUntil("the attachment sheet", () -> main.getSupportFragmentManager().findFragmentByTag("add_attachment_frag") != null);
        return (AttachmentListDialogFragment) main.getSupportFragmentManager().findFragmentByTag("add_attachment_frag");
    }

    /**
     * Clicks a source button and returns the activity-for-result it started, peeking without
     * removing it so that receiveResult can still match the request.
     */
    private ShadowActivity.IntentForResult choose(AttachmentListDialogFragment sheet, int button) {
        sheet.requireView().findViewById(button).performClick();
        waitUntil("a picker", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        return shadowOf(main).peekNextStartedActivityForResult();
    }

    /**
     * Writes size zero bytes into the cache directory and exposes the file through the app's
     * FileProvider authority, so the app reads a content URI as it would for a picked file; for
     * example file("photo.jpg", 3000) gives a 3000-byte file.
     */
    private Uri file(String name, int size) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return FileProvider.getUriForFile(app, "com.melmeza.vip.fileprovider", file);
    }

    @Test
    public void pickedPictureIsUploadedAndHandedToPage() throws Exception {
        AttachmentListDialogFragment sheet = attachmentSheet(null);
        sheet.requireView().findViewById(R.id.attachment_fragment_gallery).performClick();
        // Permissions asked for by the gallery button are granted before the test waits for the
        // picker.
        allowAskedPermissions(main);
        waitUntil("the gallery", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult gallery = shadowOf(main).peekNextStartedActivityForResult();
        // The started intent wraps the picker in EXTRA_INTENT; the inner intent carries the action
        // and the MIME type.
        Intent picker = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(file("photo.jpg", 3000)));
        waitUntil("the upload", () -> pageCalls.stream().anyMatch(call -> call.contains("attachMmsToMessageAfterUpload")));
        String handed = pageCalls.stream().filter(call -> call.contains("attachMms")).findFirst().get();
        // setCameraIconLoading(true) must have been sent, and before the attach call, so its index
        // must exist and be lower.
        int loading = pageCalls.indexOf("javascript: setCameraIconLoading(true);");
        assertTrue(0 <= loading && loading < pageCalls.indexOf(handed));
        // The JSON handed to the page begins with the picked file's name and its size, 3000,
        // matching file("photo.jpg", 3000).
        assertTrue(handed, handed.startsWith("javascript: attachMmsToMessageAfterUpload({\"fileName\":\"photo.jpg\",\"fileSize\":3000,"));
        assertEquals(3000, server.uploads.values().iterator().next().bytes.length);
    }

    @Test
    public void cameraPictureComesThroughFileProvider() throws Exception {
        // Registers an activity that resolves ACTION_IMAGE_CAPTURE, so the camera button has
        // something to start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera());
        AttachmentListDialogFragment sheet = attachmentSheet(null);
        ShadowActivity.IntentForResult camera = choose(sheet, R.id.attachment_fragment_camera);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.melmeza.vip.fileprovider", output.getAuthority());
        // The test plays the camera: it writes 1500 bytes to the EXTRA_OUTPUT URI and returns an
        // empty result, so an upload of 1500 bytes shows the app read the file it supplied.
        try (java.io.OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(new byte[1500]);
        }
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        waitUntil("the upload", () -> pageCalls.stream().anyMatch(call -> call.contains("attachMmsToMessageAfterUpload")));
        assertEquals(1500, server.uploads.values().iterator().next().bytes.length);
    }

    private static ResolveInfo camera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        return camera;
    }

    @Test
    public void videoAndAudioPickers() throws Exception {
        // Only the audio media permission is granted ahead of time here.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_AUDIO);
        AttachmentListDialogFragment sheet = attachmentSheet(null);
        ShadowActivity.IntentForResult video = choose(sheet, R.id.attachment_fragment_video);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.intent.getAction());
        // Removes the video request so that the next peek returns the audio picker and not the
        // video one again.
        shadowOf(main).getNextStartedActivityForResult();
        ShadowActivity.IntentForResult audio = choose(sheet, R.id.attachment_fragment_audio);
        assertEquals("audio/*", ((Intent) audio.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void sheetOpenWhileScreenTurnsStillAttaches() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        attachmentSheet(null);
        // recreate replaces the activity while the sheet is showing; the restored sheet is found
        // again by its tag, and main switches to the new activity whose shadow receives the picker
        // result.
        screen.recreate();
        main = screen.get();
        AttachmentListDialogFragment sheet = (AttachmentListDialogFragment) main.getSupportFragmentManager().findFragmentByTag("add_attachment_frag");
        ShadowActivity.IntentForResult gallery = choose(sheet, R.id.attachment_fragment_gallery);
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(file("photo.jpg", 10)));
        waitUntil("the upload", () -> pageCalls.stream().anyMatch(call -> call.contains("attachMmsToMessageAfterUpload")));
    }

    @Test
    public void fileOverLimitIsNotUploaded() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        AttachmentListDialogFragment sheet = attachmentSheet(null);
        ShadowActivity.IntentForResult gallery = choose(sheet, R.id.attachment_fragment_gallery);
        // 4 * 1024 * 1024 + 1 is 4194305 bytes, one byte over 4 MiB; the app must refuse it with
        // the toast and upload nothing.
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(file("movie.mp4", 4 * 1024 * 1024 + 1)));
        waitUntil("the toast", () -> "File too large. Phone does not support low quality recording".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.uploads.isEmpty());
    }

    @Test
    public void refusedUploadIsReported() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        // With a token of not-a-token, the upload must fail with a toast, and the page's last call
        // must turn the camera icon's loading state off.
        AttachmentListDialogFragment sheet = attachmentSheet("not-a-token");
        ShadowActivity.IntentForResult gallery = choose(sheet, R.id.attachment_fragment_gallery);
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(file("photo.jpg", 10)));
        waitUntil("the toast", () -> "Unable To Upload File".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("javascript: setCameraIconLoading(false);", pageCalls.get(pageCalls.size() - 1));
    }
}
