/*
 * Starts an app version check when the preference row is tapped, instead of opening the edit
 * dialog. A flag blocks a second check while one is pending, and the row shows the checking title
 * and summary until the version-check listener reports done; that callback restores the idle
 * strings and clears the flag. setup must supply the activity before a tap, because it is handed
 * to VersionHlpr.
 */
package com.melmeza.clibrary.widgets.prefs;

import android.app.Activity;
import android.content.Context;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.util.AttributeSet;

import com.melmeza.clibrary.R;
import com.melmeza.clibrary.logs.LogHlpr;
import com.melmeza.clibrary.version.BaseVersionCheckAsyncTask;
import com.melmeza.clibrary.version.VersionHlpr;

public class UpdateCheckPref  extends EditTextPreference
{
    // preference xml file key name
    private static final String PREF_CHECK_AVAILABLE_UPDATE_KEY = "pref_check_available_update_key";
    private static final String LOG_TAG = "UpdateCheckPref";

    private boolean mWaitingUpgradeCheck = false;
    /**
     * Activity passed to the version check; it is null until setup is called.
     */
    private Activity mAct = null;

    public UpdateCheckPref(Context context) {
        super(context);

        setOnPreferenceClickListener(getOnUpdateCheck());
    }
    public UpdateCheckPref(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setOnPreferenceClickListener(getOnUpdateCheck());
    }

    public UpdateCheckPref(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        setOnPreferenceClickListener(getOnUpdateCheck());
    }

    /**
     * Runs from the version-check done callback; resetting the flag here is the only way a later
     * tap can start another check.
     */
    private void clearWaitingUpgradeCheck()
    {
        mWaitingUpgradeCheck = false;
        setTitle(getContext().getString(R.string.pref_check_available_update_title));
        setSummary(getContext().getString(R.string.pref_check_available_update_summary));

    }

    public void setup(Activity act)
    {
        mAct = act;
    }

    // only logs the click; the edit dialog is intentionally not opened
    @Override
    protected void onClick()
    {
        LogHlpr.getInstance().logDebugMessage(LOG_TAG, "CLICK!");
    }

    private Preference.OnPreferenceClickListener getOnUpdateCheck()
    {
        return new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                // Taps while a check is pending do nothing beyond returning true.
                if (!mWaitingUpgradeCheck)
                {
                    mWaitingUpgradeCheck = true;

                    VersionHlpr.getInstance().availableCheck(mAct, false,
                            new BaseVersionCheckAsyncTask.Listener() {
                                @Override
                                public void onVersionCheckDone() {
                                    UpdateCheckPref.this.clearWaitingUpgradeCheck();
                                }

                                @Override
                                public void onShowVersionDialog() {

                                }
                            });
                    // Switches the row to the checking strings after the check is started; they
                    // stay until onVersionCheckDone calls clearWaitingUpgradeCheck.
                    UpdateCheckPref.this.setTitle(getContext().getString(R.string.pref_check_available_update_checking_title));
                    UpdateCheckPref.this.setSummary(getContext().getString(R.string.pref_check_available_update_checking_summary));
                }
                    // Returning true marks the click as handled.
                    return true;
            }
        };
    }

    /**
     * Key under which this preference is declared in the preference XML.
     */
    public static String getXmlKey()
    {
        return PREF_CHECK_AVAILABLE_UPDATE_KEY;
    }
}
