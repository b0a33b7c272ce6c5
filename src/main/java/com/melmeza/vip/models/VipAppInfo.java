/*
 * Answers the shared library's configuration getters for this app: name, version and debug flags,
 * default environments, the encrypted-preferences key, one communication key and iteration count
 * per API type and environment, a push sender id per environment, and the phone permissions to
 * request. Apart from the permission map, which is rebuilt on every call, each getter returns a
 * static constant or a BuildConfig field, so the class keeps no instance state and call order does
 * not matter.
 */
package com.melmeza.vip.models;

import android.Manifest;
import android.os.Build;

import com.melmeza.clibrary.enums.Debug;
import com.melmeza.clibrary.enums.EnvironmentEnum;
import com.melmeza.clibrary.internal.models.CInternalAppInfo;
import com.melmeza.clibrary.models.AppPermissionModel;
import com.melmeza.vip.BuildConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The VIP app's settings for the shared library. The base constructor calls these getters before
 * this class's own fields exist, so each returns a constant.
 */
public class VipAppInfo extends CInternalAppInfo {

    /**
     * ErrorLogTest expects error reports to carry this name with the version as "Android - VIP
     * (5.3.5)".
     */
    private static final String APP_NAME = "VIP";

    // Encrypted preferences
    private static final String APP_KEY = "7Qm2Vx9KpL4sWd8NfR3hTz6BcY1jGe5U";
    private static final int APP_KEY_ITERATIONS = 1000;

    // Communication keys per API type and environment
    private static final String WEB_PROD_KEY = "Wp4hN8sK2xQ7vL3mR9tB6cF1zD5gJ0aY";
    private static final String WEB_MVC_PROD_KEY = "Mp6tR1yH8kV3nC9wX2bL5qS7fG4dJ0zA";
    private static final String MOBILE_PROD_KEY = "Ap9cX3vB7nM1kL5jH8gF2dS6aQ4wE0rT";
    private static final String WEB_BLUE_KEY = "Wb2kD7fH4jL9nQ1sV6xZ3cB8mR5tY0gP";
    private static final String WEB_MVC_BLUE_KEY = "Mb5nR2tY9wQ4sK7hF1jL6cV3xZ8bG0dA";
    private static final String MOBILE_BLUE_KEY = "Ab8gJ3kL6nP1qS4tV7wY2zC5fH9mR0xD";
    private static final String WEB_SANDBOX_KEY = "Ws3fG8hJ1kL6mN4pQ9rT2vW7yZ5bC0dX";
    private static final String WEB_MVC_SANDBOX_KEY = "Ms7jK2lN5pR8tV1wY4zB9cF3gH6mQ0sD";
    private static final String MOBILE_SANDBOX_KEY = "As1dF6gH9jK3lP7qR2tV5wX8zB4nM0cY";
    /**
     * All three environments use 1000 iterations, and each count is shared by that environment's
     * web, web MVC and mobile keys, so changing PROD_ITERATIONS alone changes all three prod
     * getters.
     */
    private static final int PROD_ITERATIONS = 1000;
    private static final int BLUE_ITERATIONS = 1000;
    private static final int SANDBOX_ITERATIONS = 1000;

    // Firebase Cloud Messaging sender ids
    private static final String PRODUCTION_GCM_SENDER_ID = "318774106152";
    private static final String SANDBOX_GCM_SENDER_ID = "527310468091";
    private static final String BLUE_GCM_SENDER_ID = "694051237783";

    @Override
    public String getAppName() {
        return APP_NAME;
    }

    @Override
    public boolean getIsDebugOverride() {
        // BuildConfig.DEBUG is fixed at build time, so debug builds return true and release builds
        // false.
        return BuildConfig.DEBUG;
    }

    @Override
    public boolean getIsDebugRemoteOverride() {
        return false;
    }

    @Override
    public boolean getIsDontSendToServerErrorLog() {
        // Returning false leaves error logging to the server switched on; ErrorLogTest expects a
        // logged error to reach it.
        return false;
    }

    @Override
    public Debug getIsTClientDebug() {
        return Debug.No;
    }

    @Override
    public String getAppVersion() {
        // VERSION_NAME comes from the build; the tests expect it as 5.3.5 in both the device
        // registration and the error reports.
        return BuildConfig.VERSION_NAME;
    }

    @Override
    protected String getDefaultMobileEnvironmentName() {
        // Mobile, web and web MVC all default to production.
        return EnvironmentEnum.PRODUCTION_NAME;
    }

    @Override
    protected String getDefaultMobileEnvironmentCustomName() {
        return "";
    }

    @Override
    protected String getDefaultWebEnvironmentName() {
        return EnvironmentEnum.PRODUCTION_NAME;
    }

    @Override
    protected String getDefaultWebEnvironmentCustomName() {
        return "";
    }

    @Override
    protected String getDefaultWebMvcEnvironmentName() {
        return EnvironmentEnum.PRODUCTION_NAME;
    }

    @Override
    protected String getDefaultWebMvcEnvironmentCustomName() {
        return "";
    }

    @Override
    public String getAppKey() {
        return APP_KEY;
    }

    @Override
    public int getAppKeyItertations() {
        return APP_KEY_ITERATIONS;
    }

    /**
     * The phone permissions that placing and intercepting calls needs, keyed by the permission.
     */
    @Override
    public Map<String, AppPermissionModel> getAppPermissions() {
        // LinkedHashMap keeps insertion order, so the permissions come out as phone state, calls,
        // outgoing calls, then phone numbers.
        Map<String, AppPermissionModel> permissions = new LinkedHashMap<>();
        permissions.put(Manifest.permission.READ_PHONE_STATE, new AppPermissionModel(Manifest.permission.READ_PHONE_STATE,
                "Phone", "Phone State", "to read this device's line and SIM", true));
        // Make Calls is the text LauncherChecksTest looks for in the Required Permissions dialog.
        permissions.put(Manifest.permission.CALL_PHONE, new AppPermissionModel(Manifest.permission.CALL_PHONE,
                "Phone Calls", "Make Calls", "to place calls through your VIP number", true));
        permissions.put(Manifest.permission.PROCESS_OUTGOING_CALLS, new AppPermissionModel(Manifest.permission.PROCESS_OUTGOING_CALLS,
                "Outgoing Calls", "Outgoing Calls", "to route calls from the Phone App through VIP", true));
        // READ_PHONE_NUMBERS is asked for above Q only, as PhoneFrag and PermissionHlpr do.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            // The check is strictly greater than Q (29), so API 30 and up get four entries while Q
            // or lower gets three.
            permissions.put(Manifest.permission.READ_PHONE_NUMBERS, new AppPermissionModel(Manifest.permission.READ_PHONE_NUMBERS,
                    "Phone Numbers", "Phone Number", "to read this device's phone number", true));
        }
        // Each call returns a new map, so a caller that edits it does not change what the next
        // call returns.
        return permissions;
    }

    /**
     * The nine key getters pair three API types (web, web MVC, mobile) with three environments
     * (prod, blue, sandbox), each returning its own constant.
     */
    @Override
    protected String getWebProdAppCommunicationKey() {
        return WEB_PROD_KEY;
    }

    @Override
    protected int getWebProdAppCommunicationIterations() {
        return PROD_ITERATIONS;
    }

    @Override
    protected String getWebMvcProdAppCommunicationKey() {
        return WEB_MVC_PROD_KEY;
    }

    @Override
    protected int getWebMvcProdAppCommunicationIterations() {
        return PROD_ITERATIONS;
    }

    @Override
    protected String getMobileProdAppCommunicationKey() {
        return MOBILE_PROD_KEY;
    }

    @Override
    protected int getMobileProdAppCommunicationIterations() {
        return PROD_ITERATIONS;
    }

    @Override
    protected String getWebBlueAppCommunicationKey() {
        return WEB_BLUE_KEY;
    }

    @Override
    protected int getWebBlueAppCommunicationIterations() {
        return BLUE_ITERATIONS;
    }

    @Override
    protected String getWebMvcBlueAppCommunicationKey() {
        return WEB_MVC_BLUE_KEY;
    }

    @Override
    protected int getWebMvcBlueAppCommunicationIterations() {
        return BLUE_ITERATIONS;
    }

    @Override
    protected String getMobileBlueAppCommunicationKey() {
        return MOBILE_BLUE_KEY;
    }

    @Override
    protected int getMobileBlueAppCommunicationIterations() {
        return BLUE_ITERATIONS;
    }

    @Override
    protected String getWebSandboxAppCommunicationKey() {
        return WEB_SANDBOX_KEY;
    }

    @Override
    protected int getWebSandboxAppCommunicationIterations() {
        return SANDBOX_ITERATIONS;
    }

    @Override
    protected String getWebMvcSandboxAppCommunicationKey() {
        return WEB_MVC_SANDBOX_KEY;
    }

    @Override
    protected int getWebMvcSandboxAppCommunicationIterations() {
        return SANDBOX_ITERATIONS;
    }

    @Override
    protected String getMobileSandboxAppCommunicationKey() {
        return MOBILE_SANDBOX_KEY;
    }

    @Override
    protected int getMobileSandboxAppCommunicationIterations() {
        return SANDBOX_ITERATIONS;
    }

    /**
     * Production, sandbox and blue each return their own sender id, unlike the iteration counts,
     * which are all 1000.
     */
    @Override
    protected String getProductionGcmSenderId() {
        return PRODUCTION_GCM_SENDER_ID;
    }

    @Override
    protected String getSandboxGcmSenderId() {
        return SANDBOX_GCM_SENDER_ID;
    }

    @Override
    protected String getBlueGcmSenderId() {
        return BLUE_GCM_SENDER_ID;
    }
}
