package com.melmeza.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.widget.Button;

import com.melmeza.clibrary.api.CLibraryApiHlpr;
import com.melmeza.clibrary.helpers.DeviceHlpr;
import com.melmeza.clibrary.logs.LogHlpr;
import com.melmeza.clibrary.models.CLibraryAppInfo;
import com.melmeza.clibrary.prefs.PrefsHlpr;
import com.melmeza.vip.app.VipAppHlpr;
import com.melmeza.vip.data.disclosure.DisclosurePreferenceRepository;
import com.melmeza.vip.domain.messages.TextingNotificationAuthState;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import stubkeystore.AndroidKeyStoreProvider;
import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stand-in server. Robolectric keeps one class loader
 * for all tests, so the app's process-wide singletons and FileProvider's cache of roots, which a
 * device process would start without, are cleared before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final String VIP_NUMBER = "+12025550100";
    protected static final String DEVICE_NUMBER = "+12025550123";
    protected static final String[] PHONE_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
            Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.READ_PHONE_NUMBERS};

    protected Application app;
    protected StubServer server;

    @Before
    public void startAppProcess() throws Exception {
        clear(PrefsHlpr.class, "mInstance");
        clear(DeviceHlpr.class, "mDeviceHlpr");
        clear(LogHlpr.class, "mInstance");
        clear(CLibraryAppInfo.class, "mCLibraryAppInfo");
        set(CLibraryAppInfo.class, "mEnvironmentMap", new HashMap<>());
        clear(CLibraryApiHlpr.class, "mCLibraryApiHlpr");
        clear(DisclosurePreferenceRepository.class, "INSTANCE");
        clear(TextingNotificationAuthState.class, "instance");
        clear(VipAppHlpr.class, "mRecentsFrag");
        ((java.util.Map<?, ?>) field(androidx.core.content.FileProvider.class, "sCache").get(null)).clear();
        AndroidKeyStoreProvider.install();
        server = StubServer.start();
        server.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Lets the app's AsyncTasks end, so that none reaches into the next test's process state
     * through the singletons above.
     */
    @After
    public void endBackgroundWork() {
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        waitUntil("the app's background tasks", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    private static void clear(Class<?> type, String field) throws Exception {
        set(type, field, null);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** A phone with a SIM and Google Play services, its phone permissions granted or not. */
    protected void phone(boolean permissionsGranted) throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperatorName("Carrier");
        shadowOf(telephony).setVoiceMailNumber("+12025550111");
        shadowOf(telephony).setLine1Number(DEVICE_NUMBER);
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
        if (permissionsGranted) {
            shadowOf(app).grantPermissions(PHONE_PERMISSIONS);
        }
    }

    /** The numbers that account setup stores. */
    protected void account(String vipNumber, String deviceNumber) {
        PrefsHlpr.getInstance().putEncPrefsStr("pref_enc_vip_number_key", vipNumber);
        DeviceHlpr.getInstance().setStoredDeviceNumber(DeviceHlpr.NumberFromType.User, deviceNumber);
    }

    /**
     * Lets time pass, for the main looper as for background work, until the condition holds.
     */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                StringBuilder dump = new StringBuilder("timed out waiting for " + what);
                Thread.getAllStackTraces().forEach((t, st) -> {
                    if (t.getName().matches(".*(Dispatcher|AsyncTask|stub-server|RxCached|pool).*")) {
                        dump.append("\n").append(t.getName()).append(" ").append(t.getState());
                        for (int i = 0; i < Math.min(st.length, 12); i++) dump.append("\n    ").append(st[i]);
                    }
                });
                throw new AssertionError(dump.toString());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the app to start an activity, checks its class, then creates it as Android would. */
    protected <T extends Activity> T startNext(Class<T> type) {
        waitUntil("an activity to start", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for a dialog that shows this title, or this message when it has none, and returns it. */
    protected static Dialog dialog(String text) {
        waitUntil("dialog " + text, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && (text.equals(title(ShadowDialog.getLatestDialog())) || text.equals(message(ShadowDialog.getLatestDialog()))));
        return ShadowDialog.getLatestDialog();
    }

    private static String title(Dialog dialog) {
        if (dialog instanceof AlertDialog) {
            return String.valueOf(shadowOf((AlertDialog) dialog).getTitle());
        }
        android.widget.TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return title == null ? null : title.getText().toString();
    }

    /** Allows the permissions that the activity asked for last, as the user would. */
    protected void allowAskedPermissions(Activity activity) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
    }

    /** The app's fragment of this type in the activity. */
    protected static <F extends androidx.fragment.app.Fragment> F fragment(androidx.fragment.app.FragmentActivity activity, Class<F> type) {
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Runs the services of this class that the app started, as Android would. */
    protected void runStartedServices(Class<? extends android.app.Service> type) {
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            }
        }
    }

    /** Forgets the activities started so far. */
    protected void clearStarted() {
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drained
        }
    }

    /** The message an alert dialog shows. */
    protected static String message(Dialog dialog) {
        android.widget.TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Clicks a dialog's button, framework or AppCompat, and checks its label. */
    protected static void click(Dialog dialog, int which, String label) {
        Button button = dialog instanceof AlertDialog
                ? ((AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
        assertEquals(label, button.getText().toString());
        button.performClick();
        ShadowLooper.idleMainLooper();
    }
}
