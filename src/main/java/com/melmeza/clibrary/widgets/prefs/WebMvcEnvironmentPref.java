/*
 * Offers a list of web MVC environments behind its own hidden feature flag and saves the
 * selection. A non-empty choice becomes the summary, is written in plain form under this
 * preference's key and in encrypted form, and then triggers the app-wide environment change and an
 * optional Listener. VersionPref enables the flag through getShowEnviromentKey, and the static
 * getters expose the flag and the saved name to other code.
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
 * List preference for choosing the web MVC environment. Shown only once its feature has been enabled.
 */

public class WebMvcEnvironmentPref extends ListPreference {

    /**
     * These encrypted keys are separate from WebEnvironmentPref's, so the two environments are
     * flagged and stored independently.
     */
    private static final String WEB_MVC_PREF_ENC_SHOW_ENVIRONMENT_KEY = "WEB_MVC_PREF_ENC_SHOW_ENVIRONMENT_KEY" ;
    private static final String WEB_MVC_PREF_ENC_ENVIRONMENT_KEY = "WEB_MVC_PREF_ENC_ENVIRONMENT_KEY" ;

    public static final String WEB_MVC_PREF_DISPLAY_ENC_ENVIRONMENT_KEY = "web_mvc_pref_display_enc_environment_key" ;

    private PreferenceScreen mPreferenceScreen = null ;
    private Listener mListener = null ;

    public interface Listener {
        void onEvironmentChange () ;
    }

    public WebMvcEnvironmentPref(Context context) {
        super(context);
        setOnPreferenceChangeListener(getChangeListener());
    }

    public WebMvcEnvironmentPref(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreferenceChangeListener(getChangeListener());
    }

    public static boolean isShowEnviroment () {
        return PrefsHlpr.getInstance().getEncBoolPrefs(WEB_MVC_PREF_ENC_SHOW_ENVIRONMENT_KEY) ;
    }

    public static String getEnvironmentName () {
        return PrefsHlpr.getInstance().getEncPrefsStr(WEB_MVC_PREF_ENC_ENVIRONMENT_KEY) ;
    }

    /**
     * Call this before the row's view is built, since onCreateView hands the stored screen to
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
                // With an empty value, nothing is stored and no listener runs, but true is still
                // returned.
                if(!GenHlpr.getInstance().isStrEmpty(envName)) {
                    setSummary(envName);
                    PrefsHlpr.getInstance().putStr(getKey(), envName) ;
                    PrefsHlpr.getInstance().putEncPrefsStr(WEB_MVC_PREF_ENC_ENVIRONMENT_KEY, envName) ;

                    // The global environment change happens first; the local Listener, if one is
                    // set, runs after it.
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
        // Called on every view creation, so the flag and the encrypted name are re-read each time
        // the row is rebuilt.
        PrefsHlpr.getInstance().showFeaturePref(mPreferenceScreen, this, WEB_MVC_PREF_ENC_SHOW_ENVIRONMENT_KEY) ;
        PrefsHlpr.getInstance().setEncSummary(this, WEB_MVC_PREF_ENC_ENVIRONMENT_KEY);

        return super.onCreateView(parent);
    }

    public static String getShowEnviromentKey () {
        return WEB_MVC_PREF_ENC_SHOW_ENVIRONMENT_KEY ;
    }

    public static String getXmlKey () {
        return WEB_MVC_PREF_DISPLAY_ENC_ENVIRONMENT_KEY ;
    }

}
