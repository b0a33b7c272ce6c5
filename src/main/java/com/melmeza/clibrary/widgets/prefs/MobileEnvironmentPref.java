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
 * {@link MobileEnvironmentPref} class provides abstraction for preference handling mobile environment preference
 * value.
 */
public class MobileEnvironmentPref extends ListPreference
{
//  preference xml file key name
    public static final String MOBILE_PREF_DISPLAY_ENC_ENVIRONMENT_KEY = "pref_display_enc_environment_key";
//  used to reflect encrypted preference value for environment name
    private static final String MOBILE_PREF_ENC_ENVIRONMENT_KEY = "PREF_ENC_ENVIRONMENT_KEY";
//  used to reflect encrypted preference value for showing environment
    private static final String MOBILE_PREF_ENC_SHOW_ENVIRONMENT_KEY = "PREF_ENC_SHOW_ENVIRONMENT_KEY";

    /**
     * Screen passed to showFeaturePref in onCreateView; until setup runs, null is passed there.
     */
    private PreferenceScreen mPreferenceScreen = null;
    private Listener mListener = null;

    public void setup(PreferenceScreen ps, Listener listener)
    {
        mListener = listener;
        mPreferenceScreen = ps;
    }

    public static boolean isShowEnviroment()
    {
        return PrefsHlpr.getInstance().getEncBoolPrefs(MOBILE_PREF_ENC_SHOW_ENVIRONMENT_KEY);
    }

    public static String getEnvironmentName()
    {
        return PrefsHlpr.getInstance().getEncPrefsStr(MOBILE_PREF_ENC_ENVIRONMENT_KEY);
    }

    public MobileEnvironmentPref (Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Installed in every constructor so a selection is stored and broadcast however the
        // preference is created, from XML or from code.
        setOnPreferenceChangeListener(getChangeListener());
    }

    public MobileEnvironmentPref (Context context)
    {
        super(context);
        setOnPreferenceChangeListener(getChangeListener());
    }

    private Preference.OnPreferenceChangeListener getChangeListener()
    {
        return new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String prefValue = (String) newValue;
                // A null or empty selection skips the extra writes and notifications, but true is
                // still returned below.
                if (!GenHlpr.getInstance().isStrEmpty(prefValue))
                {
//                  show selected environment
                    MobileEnvironmentPref.this.setSummary(prefValue);
//                  update environment value in the preference xml file
                    PrefsHlpr.getInstance().putStr(MobileEnvironmentPref.this.getKey(), prefValue);
//                  store encrypted preference value to keep environment name
                    PrefsHlpr.getInstance().putEncPrefsStr(MOBILE_PREF_ENC_ENVIRONMENT_KEY, prefValue);
//                  notify the app of the environment change
                    CLibraryAppHlpr.getInstance().environmentChange();
                    // Optional listener, notified only after the app-wide environmentChange call.
                    if (MobileEnvironmentPref.this.mListener != null)
                        MobileEnvironmentPref.this.mListener.onEvironmentChange();
                }
                // Returning true lets ListPreference store and display the new value as usual; the
                // writes above are in addition to that.
                return true;
            }
        };
    }

    /**
     * Runs each time the row view is created, so visibility and summary are re-read from the
     * encrypted prefs on every rebuild.
     */
    @Override
    protected View onCreateView(ViewGroup parent) {
//      hide/show preference in preference screen based on boolean defined by the MOBILE_PREF_ENC_SHOW_ENVIRONMENT_KEY
        PrefsHlpr.getInstance().showFeaturePref(mPreferenceScreen, this, MOBILE_PREF_ENC_SHOW_ENVIRONMENT_KEY);
//      set summary which defaults to environment name stored in the MOBILE_PREF_ENC_ENVIRONMENT_KEY
//      encoded preference
        PrefsHlpr.getInstance().setEncSummary(this, MOBILE_PREF_ENC_ENVIRONMENT_KEY);
        return super.onCreateView(parent);
    }

    public static String getShowEnviromentKey()
    {
        return MOBILE_PREF_ENC_SHOW_ENVIRONMENT_KEY;
    }
    public static String getXmlKey()
    {
        return MOBILE_PREF_DISPLAY_ENC_ENVIRONMENT_KEY;
    }
    public interface Listener
    {
        void onEvironmentChange();
    }
}
