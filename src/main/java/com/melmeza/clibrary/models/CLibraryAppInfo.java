package com.melmeza.clibrary.models;

import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.enums.Debug;
import com.melmeza.clibrary.enums.EnvironmentApiType;
import com.melmeza.clibrary.enums.EnvironmentEnum;
import com.melmeza.clibrary.helpers.GenHlpr;
import com.melmeza.clibrary.widgets.prefs.DebugPref;
import com.melmeza.clibrary.widgets.prefs.DebugRemotePref;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-app configuration supplied by a subclass. The base class also caches the debug settings and
 * the environment map.
 */
public abstract class CLibraryAppInfo {

    //instance vars
    private static CLibraryAppInfo mCLibraryAppInfo = null;
    /**
     * Static, so it is shared by every instance and filled by whichever instance first looks up an
     * environment.
     */
    private static Map<String, Environment> mEnvironmentMap = new HashMap<>();
    private Debug mIsDebug = null;
    private Debug mIsDebugRemote = null;

    /**
     * Get App Info object
     *
     * @return App Info Object
     */
    public static CLibraryAppInfo getInstance() {
        // Taken lazily from the app. Later calls return the same object even if the app would
        // supply another.
        if (mCLibraryAppInfo == null) {
            mCLibraryAppInfo = CLibraryAppHlpr.getInstance().getApp().getAppInfo();
        }
        return mCLibraryAppInfo;
    }

    /**
     * Get App name
     *
     * @return Name of App
     */
    public abstract String getAppName();

    /**
     * Gets the debug override
     *
     * @return if have debug override
     */
    public abstract boolean getIsDebugOverride();

    /**
     * Gets the debug remote override
     *
     * @return if have debug remote override
     */
    public abstract boolean getIsDebugRemoteOverride();

    /**
     * get if make error reports
     *
     * @return if make error reports
     */
    public abstract boolean getIsDontSendToServerErrorLog();

    /**
     * Gets if is tied to a t client
     *
     * @return if debuggin is enabled on this app on tclient
     */
    public abstract Debug getIsTClientDebug();

    /**
     * Get App Version
     *
     * @return App version
     */
    public abstract String getAppVersion();

    /**
     * Get the default mobile environment
     *
     * @return default mobile environment
     */
    public EnvironmentEnum getDefaultMobileEnvironmentEnum() {
        // Combines the subclass's mobile name, environment and custom name into an
        // EnvironmentEnum.
        return EnvironmentEnum.fromString(EnvironmentApiType.Mobile, getDefaultMobileEnvironmentName(), getDefaultMobileEnvironment(), getDefaultMobileEnvironmentCustomName());
    }

    /**
     * Get the default web environment
     *
     * @return default web environment
     */
    public EnvironmentEnum getDefaultWebEnvironmentEnum() {
        return EnvironmentEnum.fromString(EnvironmentApiType.Web, getDefaultWebEnvironmentName(), getDefaultWebEnvironment(), getDefaultWebEnvironmentCustomName());
    }

    /**
     * Get the default web mvc environment
     *
     * @return default web mvc environment
     */
    public EnvironmentEnum getDefaultWebMvcEnvironmentEnum() {
        return EnvironmentEnum.fromString(EnvironmentApiType.WebMvc, getDefaultWebMvcEnvironmentName(), getDefaultWebMvcEnvironment(), getDefaultWebMvcEnvironmentCustomName());
    }

    /**
     * Get Default Mobile Environment name
     *
     * @return Default mobile environment name
     */
    protected abstract String getDefaultMobileEnvironmentName();

    /**
     * Get Default Mobile Environment
     *
     * @return Default mobile environment
     */
    protected abstract Environment getDefaultMobileEnvironment();

    /**
     * Get Default Mobile Environment custom name
     *
     * @return Default mobile environment custom name
     */
    protected abstract String getDefaultMobileEnvironmentCustomName();

    /**
     * Get Default Web App Environment name
     *
     * @return Default web environment name
     */
    protected abstract String getDefaultWebEnvironmentName();

    /**
     * Get Default Web App Environment
     *
     * @return Default web environment
     */
    protected abstract Environment getDefaultWebEnvironment();

    /**
     * Get Default Web Environment custom name
     *
     * @return Default web environment custom name
     */
    protected abstract String getDefaultWebEnvironmentCustomName();

    /**
     * Get Default Web Mvc Environment name
     *
     * @return Default web mvc environment name
     */
    protected abstract String getDefaultWebMvcEnvironmentName();

    /**
     * Get Default Web Mvc Environment
     *
     * @return Default web mvc environment
     */
    protected abstract Environment getDefaultWebMvcEnvironment();

    /**
     * Get Default Web Mvc Environment custom name
     *
     * @return Default web mvc environment custom name
     */
    protected abstract String getDefaultWebMvcEnvironmentCustomName();

    /**
     * Gets the list of environments
     *
     * @return Map of environments
     */
    protected abstract Map<String, Environment> getEnvonments();

    /**
     * Gets the environment for this name
     *
     * @param pEnvironmentName name of environment
     * @return Environment object
     */
    public Environment getEnvironment(String pEnvironmentName) {
        // An empty name returns null without loading the map.
        if (!GenHlpr.getInstance().isStrEmpty(pEnvironmentName)) {
            // Loaded on first use, and reloaded only while the map is still empty.
            if (mEnvironmentMap == null || mEnvironmentMap.size() == 0)
                mEnvironmentMap = getEnvonments();
            return mEnvironmentMap.get(pEnvironmentName);
        }
        return null;
    }

    /**
     * Gets the key used in Encryption requests
     *
     * @return The encryption key for requests
     */
    public abstract String getAppKey();

    /**
     * Gets the number of iterations used to generate the encryption key
     *
     * @return The number of iterations used to generate the encryption key
     */
    public abstract int getAppKeyItertations();

    /**
     * Get Map of app permission models
     *
     * @return Map of app permission models
     */
    public abstract Map<String, AppPermissionModel> getAppPermissions();

    /**
     * Gets if this app is in remote debug
     *
     * @return if remote debug is on
     */
    public final Debug getIsDebugRemote(boolean pRequestIsCrypto) {
        // Resolved once and cached. A cached Yes or No is returned whatever pRequestIsCrypto is,
        // until clearDebugRemote is called.
        if (mIsDebugRemote == null || mIsDebugRemote == Debug.Unknown) {
            // Crypto requests skip the stored remote debug pref.
            mIsDebugRemote = Debug.fromString((pRequestIsCrypto ? "" : DebugRemotePref.getDebugRemoteStr()));
            //make sure it's on if the developer wants to override their pref settings and store it
            if (getIsDebugRemoteOverride() && (mIsDebugRemote == Debug.No || mIsDebugRemote == Debug.Unknown))
                mIsDebugRemote = Debug.Yes;
        }
        return mIsDebugRemote;
    }

    /**
     * Gets if this app is in debug
     *
     * @return if debug is on
     */
    public final Debug getIsDebug(boolean pRequestIsCrypto) {
        // Uses the same caching as getIsDebugRemote. The pref is read only for non-crypto requests
        // while the debug setting is shown.
        if (mIsDebug == null || mIsDebug == Debug.Unknown) {
            mIsDebug = Debug.fromString((pRequestIsCrypto || !DebugPref.isShowDebug() ? "" : DebugPref.getDebugStr()));
            //make sure it's on if the developer wants to override their pref settings and store it
            if (getIsDebugOverride() && (mIsDebug == Debug.No || mIsDebug == Debug.Unknown))
                mIsDebug = Debug.Yes;
        }
        return mIsDebug;
    }

    /**
     * Clears the instance var of debug
     */
    public final void clearDebug() {
        // Makes the next getIsDebug call re-read the pref and the override, e.g. after the user
        // changes the setting.
        mIsDebug = null;

    }

    /**
     * Clears the instance var of debug remote
     */
    public final void clearDebugRemote() {
        // Makes the next getIsDebugRemote call re-read the pref and the override.
        mIsDebugRemote = null;
    }
}
