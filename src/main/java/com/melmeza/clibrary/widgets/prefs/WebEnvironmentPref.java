/*
 * Presents a list of web environments behind a hidden feature flag and records the user's choice.
 * The chosen name is saved both in plain preferences under this preference's own key and in the
 * encrypted store, and then app-wide and optional listeners are told. VersionPref sets the show
 * flag whose key getShowEnviromentKey returns. The static getters let other code read the flag and
 * the saved name without an instance.
 */
package com.melmeza.clibrary.widgets.prefs;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.helpers.GenHlpr;
import com.melmeza.clibrary.prefs.PrefsHlpr;

/**
 * List preference for choosing the web environment. Shown only once its feature has been enabled.
 */

public class WebEnvironmentPref extends ListPreference {

    /**
     * Encrypted-store keys: the first holds the show flag set by VersionPref, the second the
     * chosen environment name.
     */
    private static final String WEB_PREF_ENC_SHOW_ENVIRONMENT_KEY = "WEB_PREF_ENC_SHOW_ENVIRONMENT_KEY" ;
    private static final String WEB_PREF_ENC_ENVIRONMENT_KEY = "WEB_PREF_ENC_ENVIRONMENT_KEY" ;

    public static final String WEB_PREF_DISPLAY_ENC_ENVIRONMENT_KEY = "web_pref_display_enc_environment_key" ;

    private PreferenceScreen mPreferenceScreen = null ;
    private Listener mListener = null ;

    public interface Listener {
        void onEvironmentChange () ;
    }

    public WebEnvironmentPref(Context context) {
        super(context);
        setOnPreferenceChangeListener(getChangeListener());
    }

    public WebEnvironmentPref(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreferenceChangeListener(getChangeListener());
    }

    public static boolean isShowEnviroment () {
        return PrefsHlpr.getInstance().getEncBoolPrefs(WEB_PREF_ENC_SHOW_ENVIRONMENT_KEY) ;
    }

    public static String getEnvironmentName () {
        return PrefsHlpr.getInstance().getEncPrefsStr(WEB_PREF_ENC_ENVIRONMENT_KEY) ;
    }

    /**
     * Must run before the view is created, because onCreateView passes the stored screen to
     * PrefsHlpr.
     */
    public void setup (PreferenceScreen preferenceScreen, Listener listener) {
        mListener = listener ;
        mPreferenceScreen = preferenceScreen ;
    }

    private OnPreferenceChangeListener getChangeListener () {
        return new Preference.OnPreferenceChangeListener () {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String envName = (String) newValue ;
                // An empty selection saves nothing and notifies no one, but the method still
                // returns true.
                if(!GenHlpr.getInstance().isStrEmpty(envName)) {
                    setSummary(envName);
                    PrefsHlpr.getInstance().putStr(getKey(), envName) ;
                    PrefsHlpr.getInstance().putEncPrefsStr(WEB_PREF_ENC_ENVIRONMENT_KEY, envName) ;

                    // The app-wide helper is notified before the optional local listener.
                    CLibraryAppHlpr.getInstance().environmentChange() ;
                    if(mListener != null) { mListener.onEvironmentChange(); }
                }

                // Returning true lets the list preference accept the new value as well.
                return true;
            }
        };
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // Runs on each view creation, so the show flag and the saved name are read again whenever
        // the row is rebuilt.
        PrefsHlpr.getInstance().showFeaturePref(mPreferenceScreen, this, WEB_PREF_ENC_SHOW_ENVIRONMENT_KEY) ;
        PrefsHlpr.getInstance().setEncSummary(this, WEB_PREF_ENC_ENVIRONMENT_KEY);

        return super.onCreateView(parent);
    }

    public static String getShowEnviromentKey () {
        return WEB_PREF_ENC_SHOW_ENVIRONMENT_KEY ;
    }

    public static String getXmlKey () {
        return WEB_PREF_DISPLAY_ENC_ENVIRONMENT_KEY ;
    }

}
