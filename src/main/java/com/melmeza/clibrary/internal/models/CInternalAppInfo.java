/*
 * Builds a table of named server environments. Each entry pairs base-URL formats for the web, web
 * MVC and mobile APIs with communication keys, iteration counts and a GCM sender id that
 * subclasses supply. The constructor fills the map with seven put calls, and getEnvonments exposes
 * it. The three default look-ups pick an entry by name and prefer a subclass's custom name over
 * the standard one. Because the abstract getters run inside this constructor, subclass instance
 * fields are still at their default values when those getters are called.
 */
package com.melmeza.clibrary.internal.models;

import com.melmeza.clibrary.enums.EnvironmentEnum;
import com.melmeza.clibrary.helpers.GenHlpr;
import com.melmeza.clibrary.models.CLibraryAppInfo;
import com.melmeza.clibrary.models.Environment;

import java.util.HashMap;
import java.util.Map;

public abstract class CInternalAppInfo extends CLibraryAppInfo {

    /**
     * Keys under which the constructor stores the extra environments. A custom default name must
     * equal one of these, or the production or blue name, to find an entry.
     */
    public static final String PRODCUTION_US_ENVIRONMENT_NAME = "US";
    public static final String PRODCUTION_USER_ENVIRONMENT_NAME = "User";
    public static final String SANDBOX_ENVIRONMENT_NAME = "Sandbox";
    public static final String SANDBOX_TWO_ENVIRONMENT_NAME = "Sandbox-TWO";
    public static final String CT_35_ENVIRONMENT_NAME = "Ct35";

    /**
     * Each format below holds a single %s placeholder.
     */
    private static final String WEB_WATSON_PROD_API_BASE_URL_FORMAT =
            "https://watson.example/%s";

    private static final String WEB_MVC_WATSON_PROD_API_BASE_URL_FORMAT =
            "https://watson.example/mvc/%s";

    private static final String WEB_USER_PROD_API_BASE_URL_FORMAT =
            "https://main.example/%s";

    private static final String WEB_MVC_USER_PROD_API_BASE_URL_FORMAT =
            "https://main.example/mvc/%s";

    private static final String WEB_US_PROD_API_BASE_URL_FORMAT =
            "https://us.example/%s";

    private static final String WEB_MVC_US_PROD_API_BASE_URL_FORMAT =
            "https://us.example/mvc/%s";

    private static final String WEB_BLUE_API_BASE_URL_FORMAT =
            "https://blue-staging.example/%s";

    private static final String WEB_MVC_BLUE_API_BASE_URL_FORMAT =
            "https://blue-staging.example/mvc/%s";

    /**
     * The Sandbox entry uses this one format for both web and web MVC, so its MVC URLs have no
     * /mvc segment.
     */
    private static final String SANDBOX_MELMEZA_URL =
            "https://tunnel-web-sandbox.example/%s";

    /**
     * Mobile format for the Sandbox entry only.
     */
    private static final String SANDBOX_CYOMOBILE_URL =
            "https://tunnel-mobile-sandbox.example/%s";

    private static final String WEB_SANDBOX_API_BASE_URL_FORMAT =
            "https://tunnel-sandbox.example/%s";

    private static final String WEB_SANDBOX_TWO_API_BASE_URL_FORMAT =
            "https://tunnel-sandbox-two.example/%s";

    private static final String WEB_MVC_SANDBOX_API_BASE_URL_FORMAT =
            "https://tunnel-sandbox.example/mvc/%s";

    private static final String WEB_MVC_SANDBOX_TWO_API_BASE_URL_FORMAT =
            "https://tunnel-sandbox-two.example/mvc/%s";

    private static final String MOBILE_SANDBOX_API_BASE_URL_FORMAT =
            "https://tunnel-sandbox.example/%s";

    private static final String MOBILE_SANDBOX_TWO_API_BASE_URL_FORMAT =
            "https://tunnel-sandbox-two.example/%s";

    /**
     * The Ct35 web and mobile formats are the same string, so both API kinds hit the same host
     * path.
     */
    private static final String WEB_CT35_API_BASE_URL_FORMAT =
            "https://tunnel-ct35.example/%s";

    private static final String WEB_MVC_CT35_API_BASE_URL_FORMAT =
            "https://tunnel-ct35.example/mvc/%s";

    private static final String MOBILE_CT35_API_BASE_URL_FORMAT =
            "https://tunnel-ct35.example/%s";

    /**
     * Mobile format shared by the Production, US and User entries.
     */
    private static final String MOBILE_PROD_API_BASE_URL_FORMAT =
            "https://apps.example/%s";

    private static final String MOBILE_BLUE_API_BASE_URL_FORMAT =
            "https://blue-apps.example/%s";


    /**
     * Filled only in the constructor. Keys are the name constants below plus EnvironmentEnum's
     * production and blue names.
     */
    Map<String, Environment> mEnvironmentMap = new HashMap<String, Environment>();

    /**
     * Every Environment receives its arguments in this order: the enum type, then key and
     * iteration pairs for web, web MVC and mobile, then the three URL formats in the same order,
     * then the GCM sender id. Swapping arguments of the same type compiles without error.
     */
    public CInternalAppInfo() {

        // Production entry: Watson web hosts plus the production mobile host.
        Environment environment = new Environment(
                EnvironmentEnum.Production,

                getWebProdAppCommunicationKey(),
                getWebProdAppCommunicationIterations(),

                getWebMvcProdAppCommunicationKey(),
                getWebMvcProdAppCommunicationIterations(),

                getMobileProdAppCommunicationKey(),
                getMobileProdAppCommunicationIterations(),

                WEB_WATSON_PROD_API_BASE_URL_FORMAT,
                WEB_MVC_WATSON_PROD_API_BASE_URL_FORMAT,
                MOBILE_PROD_API_BASE_URL_FORMAT,

                getProductionGcmSenderId()
        );

        // Blue entry, the only one built from the blue keys and blue sender id.
        Environment blue = new Environment(
                EnvironmentEnum.Blue,

                getWebBlueAppCommunicationKey(),
                getWebBlueAppCommunicationIterations(),

                getWebMvcBlueAppCommunicationKey(),
                getWebMvcBlueAppCommunicationIterations(),

                getMobileBlueAppCommunicationKey(),
                getMobileBlueAppCommunicationIterations(),

                WEB_BLUE_API_BASE_URL_FORMAT,
                WEB_MVC_BLUE_API_BASE_URL_FORMAT,
                MOBILE_BLUE_API_BASE_URL_FORMAT,

                getBlueGcmSenderId()
        );

        // Sandbox entry, which uses the sandbox keys, iterations and sender id that Ct35 and
        // Sandbox-TWO also share.
        Environment sandboxMelmeza = new Environment(
                EnvironmentEnum.Sandbox,

                getWebSandboxAppCommunicationKey(),
                getWebSandboxAppCommunicationIterations(),

                getWebMvcSandboxAppCommunicationKey(),
                getWebMvcSandboxAppCommunicationIterations(),

                getMobileSandboxAppCommunicationKey(),
                getMobileSandboxAppCommunicationIterations(),

                SANDBOX_MELMEZA_URL,
                SANDBOX_MELMEZA_URL,
                SANDBOX_CYOMOBILE_URL,

                getSandboxGcmSenderId()
        );

        // HashMap look-ups are case-sensitive, so callers must pass exactly these names.
        mEnvironmentMap.put(EnvironmentEnum.PRODUCTION_NAME, environment);
        mEnvironmentMap.put(EnvironmentEnum.BLUE_NAME, blue);
        mEnvironmentMap.put(SANDBOX_ENVIRONMENT_NAME, sandboxMelmeza);

        // Uses the same type, keys, sender id and mobile host as the production entry, and only
        // the web and web MVC hosts differ. Choosing "US" therefore changes the web target alone.
        Environment usProduction = new Environment(
                EnvironmentEnum.Production,

                getWebProdAppCommunicationKey(),
                getWebProdAppCommunicationIterations(),

                getWebMvcProdAppCommunicationKey(),
                getWebMvcProdAppCommunicationIterations(),

                getMobileProdAppCommunicationKey(),
                getMobileProdAppCommunicationIterations(),

                WEB_US_PROD_API_BASE_URL_FORMAT,
                WEB_MVC_US_PROD_API_BASE_URL_FORMAT,
                MOBILE_PROD_API_BASE_URL_FORMAT,

                getProductionGcmSenderId()
        );

        // Production variant for the "User" name, which differs from production only in its web
        // hosts.
        Environment userProduction = new Environment(
                EnvironmentEnum.Production,

                getWebProdAppCommunicationKey(),
                getWebProdAppCommunicationIterations(),

                getWebMvcProdAppCommunicationKey(),
                getWebMvcProdAppCommunicationIterations(),

                getMobileProdAppCommunicationKey(),
                getMobileProdAppCommunicationIterations(),

                WEB_USER_PROD_API_BASE_URL_FORMAT,
                WEB_MVC_USER_PROD_API_BASE_URL_FORMAT,
                MOBILE_PROD_API_BASE_URL_FORMAT,

                getProductionGcmSenderId()
        );

        mEnvironmentMap.put(PRODCUTION_US_ENVIRONMENT_NAME, usProduction);
        mEnvironmentMap.put(PRODCUTION_USER_ENVIRONMENT_NAME, userProduction);

        // Ct35 and Sandbox-TWO carry the Sandbox enum type, so any code that reads only the type
        // cannot tell them apart from the Sandbox entry.
        Environment ct35 = new Environment(
                EnvironmentEnum.Sandbox,

                getWebSandboxAppCommunicationKey(),
                getWebSandboxAppCommunicationIterations(),

                getWebMvcSandboxAppCommunicationKey(),
                getWebMvcSandboxAppCommunicationIterations(),

                getMobileSandboxAppCommunicationKey(),
                getMobileSandboxAppCommunicationIterations(),

                WEB_CT35_API_BASE_URL_FORMAT,
                WEB_MVC_CT35_API_BASE_URL_FORMAT,
                MOBILE_CT35_API_BASE_URL_FORMAT,

                getSandboxGcmSenderId()
        );

        mEnvironmentMap.put(CT_35_ENVIRONMENT_NAME, ct35);

        Environment sandboxTWO = new Environment(
                EnvironmentEnum.Sandbox,

                getWebSandboxAppCommunicationKey(),
                getWebSandboxAppCommunicationIterations(),

                getWebMvcSandboxAppCommunicationKey(),
                getWebMvcSandboxAppCommunicationIterations(),

                getMobileSandboxAppCommunicationKey(),
                getMobileSandboxAppCommunicationIterations(),

                WEB_SANDBOX_TWO_API_BASE_URL_FORMAT,
                WEB_MVC_SANDBOX_TWO_API_BASE_URL_FORMAT,
                MOBILE_SANDBOX_TWO_API_BASE_URL_FORMAT,

                getSandboxGcmSenderId()
        );

        mEnvironmentMap.put(SANDBOX_TWO_ENVIRONMENT_NAME, sandboxTWO);
    }

    /**
     * Returns the field itself rather than a copy, so a caller's changes alter what the default
     * look-ups find.
     */
    @Override
    public Map<String, Environment> getEnvonments() {

        return mEnvironmentMap;
    }

    /**
     * A non-empty custom name wins. For example, a custom name of "Ct35" returns the ct35 entry
     * whatever the standard name is. A name with no entry makes the map return null, and there is
     * no fallback to the standard name.
     */
    @Override
    protected Environment getDefaultMobileEnvironment() {

        if(!GenHlpr.getInstance().isStrEmpty(
                getDefaultMobileEnvironmentCustomName()))
            return mEnvironmentMap.get(getDefaultMobileEnvironmentCustomName());

        return mEnvironmentMap.get(
                getDefaultMobileEnvironmentName());
    }

    /**
     * Same rule as the mobile look-up, applied to the web environment names.
     */
    @Override
    protected Environment getDefaultWebEnvironment() {

        if(!GenHlpr.getInstance().isStrEmpty(
                getDefaultWebEnvironmentCustomName()))
            return mEnvironmentMap.get(getDefaultWebEnvironmentCustomName());

        return mEnvironmentMap.get(getDefaultWebEnvironmentName());
    }

    /**
     * Same rule again, applied to the web MVC environment names.
     */
    @Override
    protected Environment getDefaultWebMvcEnvironment() {

        if(!GenHlpr.getInstance().isStrEmpty(
                getDefaultWebMvcEnvironmentCustomName()))
            return mEnvironmentMap.get(getDefaultWebMvcEnvironmentCustomName());

        return mEnvironmentMap.get(getDefaultWebMvcEnvironmentName());
    }

    /**
     * All of these getters are called from the constructor before subclass field initializers run.
     * Implementations that read instance fields would get null or zero.
     */
    protected abstract String getWebProdAppCommunicationKey();

    protected abstract int getWebProdAppCommunicationIterations();

    protected abstract String getWebMvcProdAppCommunicationKey();

    protected abstract int getWebMvcProdAppCommunicationIterations();

    /**
     * The mobile production key and iterations are used by the Production, US and User entries
     * alike.
     */
    protected abstract String getMobileProdAppCommunicationKey();

    protected abstract int getMobileProdAppCommunicationIterations();

    protected abstract String getWebBlueAppCommunicationKey();

    protected abstract int getWebBlueAppCommunicationIterations();

    protected abstract String getWebMvcBlueAppCommunicationKey();

    protected abstract int getWebMvcBlueAppCommunicationIterations();

    protected abstract String getMobileBlueAppCommunicationKey();

    protected abstract int getMobileBlueAppCommunicationIterations();

    /**
     * The sandbox keys and iteration counts feed three entries: Sandbox, Ct35 and Sandbox-TWO.
     */
    protected abstract String getWebSandboxAppCommunicationKey();

    protected abstract int getWebSandboxAppCommunicationIterations();

    protected abstract String getWebMvcSandboxAppCommunicationKey();

    protected abstract int getWebMvcSandboxAppCommunicationIterations();

    protected abstract String getMobileSandboxAppCommunicationKey();

    protected abstract int getMobileSandboxAppCommunicationIterations();

    /**
     * Shared by the Production, US and User entries.
     */
    protected abstract String getProductionGcmSenderId();

    /**
     * Shared by the Sandbox, Ct35 and Sandbox-TWO entries.
     */
    protected abstract String getSandboxGcmSenderId();

    /**
     * Used only by the Blue entry.
     */
    protected abstract String getBlueGcmSenderId();
}
