/*
 * Walks the app from its launch intent through at most 30 rounds. Each round lets work settle,
 * then handles the first of these it finds: a permission request, a newly started activity, a
 * fresh dialog of the current activity, or the disclosure's Accept button; the walk stops when
 * none is found. Each screen reached is printed and saved through show, which gathers visible
 * texts with texts and draws the view with savePicture, numbering them through mScreen. answered
 * and owner keep it from tapping the same dialog twice or one left over from an earlier activity.
 */
package com.melmeza.vip;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The README's start: the app on a new phone, started as Android starts it (the manifest's
 * Application and launcher activity), against the stand-in server. It prints each screen that the
 * app shows, with its visible texts, and saves a picture of it in target/screens; where the app waits
 * for the user, it answers as a new user would: it accepts the disclosure, allows the permissions
 * asked for and takes each dialog's first choice, until the app waits for typed input. Not part of
 * the test run (pom.xml).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

    /**
     * Screens shown so far; the first printed screen is 1, and the count also prefixes each
     * picture's file name.
     */
    private int mScreen = 0;

    @Test
    public void start() throws Exception {
        // Permissions start denied, so the app's own permission requests appear and are answered
        // in the loop.
        phone(false);
        System.out.println("Stand-in server on 127.0.0.1:" + stubserver.StubServer.PORT);
        // Starts from the manifest's launcher intent, as the home screen would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(launcher);
        Dialog answered = null;
        // The cap of 30 rounds ends the walk even if the app keeps starting activities or showing
        // dialogs.
        for (int step = 0; step < 30; step++) {
            settle();
            Intent next = shadowOf(app).getNextStartedActivity();
            // A permission request arrives as a started activity with this action. The permissions
            // are granted and the result goes straight to the current activity, which stays the
            // current one; the zero-filled results array means PERMISSION_GRANTED for each
            // permission.
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
                System.out.println("  -> Android asks for " + Arrays.toString(asked.requestedPermissions) + "; the user allows them");
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[asked.requestedPermissions.length]);
                continue;
            }
            // Any other started activity becomes the current one, so dialogs of the previous
            // activity then fail the owner check.
            if (next != null) {
                activity = start(next);
                continue;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog can stay the same across rounds, so it counts only while showing,
            // not yet answered and made for the current activity.
            boolean dialogShowing = dialog != null && dialog.isShowing() && dialog != answered && owner(dialog) == activity;
            // The screen is printed before it is answered, using the dialog's window when a dialog
            // counts.
            show(activity, dialogShowing ? dialog : null);
            if (dialogShowing) {
                answered = dialog;
                Button button = firstButton(dialog);
                System.out.println("  -> the user taps \"" + button.getText() + "\"");
                // The tap only runs the listener; the next round's settle lets its effects happen.
                button.performClick();
            } else if (activity.findViewById(R.id.fragDisclosurePositiveButton) != null) {
                System.out.println("  -> the user taps \"Accept\"");
                activity.findViewById(R.id.fragDisclosurePositiveButton).performClick();
            } else {
                // With no request, new activity, dialog or disclosure left to answer, the walk
                // ends.
                break;
            }
        }
        System.out.println("The server holds this device's registration: " + server.devices.values());
    }

    /** The activity that a dialog was made for. */
    private static Activity owner(Dialog dialog) {
        // Unwraps ContextWrapper layers, such as a themed context, until an Activity turns up;
        // returns null when the chain ends anywhere else, for example at the application's base
        // context.
        android.content.Context context = dialog.getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("  -> Android starts " + type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the app's background work and the main looper run for a while. */
    private static void settle() throws InterruptedException {
        // 100 rounds of a 20 ms looper idle plus a 20 ms sleep give background threads about two
        // seconds of real time.
        for (int i = 0; i < 100; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private void show(Activity activity, Dialog dialog) {
        mScreen++;
        System.out.println();
        System.out.println("Screen " + mScreen + ": " + activity.getClass().getSimpleName()
                + (dialog == null ? "" : ", with a dialog"));
        // A dialog has its own window outside the activity's view tree, so its texts and picture
        // come from that window.
        View root = dialog == null ? activity.getWindow().getDecorView() : dialog.getWindow().getDecorView();
        for (String text : texts(root, new ArrayList<>())) {
            System.out.println("  | " + text);
        }
        savePicture(root, mScreen + "-" + activity.getClass().getSimpleName());
    }

    private static List<String> texts(View view, List<String> texts) {
        // isShown is false for a hidden view or any view under a hidden parent, so the whole
        // hidden branch is skipped.
        if (!view.isShown()) {
            return texts;
        }
        // Buttons are bracketed to set them apart, and each line break gets the same prefix so
        // multi-line texts stay indented in the output.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add((view instanceof Button ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText().toString())
                    .replace("\n", "\n  | "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    private static Button firstButton(Dialog dialog) {
        // Positive is tried before negative, so the first choice is the positive button, or the
        // negative when the positive is absent or not visible; a dialog with neither throws.
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            // The cast fails for a dialog that is neither a framework nor an AppCompat
            // AlertDialog.
            Button button = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(which)
                    : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                return button;
            }
        }
        throw new IllegalStateException("a dialog without buttons");
    }

    private static void savePicture(View root, String name) {
        try {
            // A view that was never laid out has zero size, which createBitmap rejects, so each
            // side is at least 1 pixel.
            Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            File file = new File("target/screens/" + name + ".png");
            // The folder is relative to the working directory.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  (picture: " + file + ")");
        } catch (Throwable e) {
            System.out.println("  (no picture: " + e + ")");
        }
    }
}
