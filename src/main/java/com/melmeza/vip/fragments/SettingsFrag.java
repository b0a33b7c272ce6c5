/*
 * Builds the settings screen from a preference XML and ties several preferences to app state.
 * onCreate sets up the environment, debug, version and update-check preferences and moves a
 * plainly stored number to its encrypted key. It also sets up two phone number editors whose
 * confirmed values go to updateVipNumber and updateDeviceNumber; these store the number, notify
 * the host activity through SettingsFragListener and unlock swiping for a non-empty value. Between
 * onResume and onPause the fragment listens for shared preference changes and reacts to the
 * dialing, vibe and dialer-enabled keys with summaries, a push check or warning dialogs.
 */
package com.melmeza.vip.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.webkit.WebView;

import androidx.core.preference.PreferenceFragment;

import com.melmeza.clibrary.googleplayservices.CLibraryPushHlpr;
import com.melmeza.clibrary.helpers.DeviceHlpr;
import com.melmeza.clibrary.helpers.GenHlpr;
import com.melmeza.clibrary.internal.googleplayservices.CInternalPushHlpr;
import com.melmeza.clibrary.prefs.PrefsHlpr;
import com.melmeza.clibrary.widgets.prefs.DebugPref;
import com.melmeza.clibrary.widgets.prefs.DevicePhoneNumberEditTextPref;
import com.melmeza.clibrary.widgets.prefs.MobileEnvironmentPref;
import com.melmeza.clibrary.widgets.prefs.PhoneNumberEditTextPref;
import com.melmeza.clibrary.widgets.prefs.UpdateCheckPref;
import com.melmeza.clibrary.widgets.prefs.VersionPref;
import com.melmeza.vip.R;
import com.melmeza.vip.activities.MainAct;
import com.melmeza.vip.api.VipApiHlpr;
import com.melmeza.vip.app.VipAppHlpr;
import com.melmeza.vip.domain.shared.ExtensionFunctionsKt;
import com.melmeza.vip.googleplayservices.VipPushHlpr;

public class SettingsFrag extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String NUMBER_TO_DIALOG_MESSAGE = "Minimum length is 10 digits.";
    private static final String NUMBER_TO_SHORT_MESSAGE = "Please check the number you entered. Minimum length is 10 digits.";
    private static final String VIP_DIALER_DISABLED_TITLE = "VIP Dialer disabled";
    private static final String VIP_DUALER_DISABLED_MESSAGE = "Outbound calls from the device Phone App will NOT be made through VIP!" +
                                                              "\n\nYou can place calls within the VIP App using the App Dialer.";
    private static final String VIBE_DISABLED_TITLE = "Incoming Recents disabled";
    private static final String VIBE_DISABLED_MESSAGE = "Incoming calls will NOT be logged in recents.\n\n" +
                                                        "To log incoming calls, please enable Vibe.";

    private PreferenceScreen mPrefScreen = null;
    private PhoneNumberEditTextPref mVipNumberPref = null;
    private DevicePhoneNumberEditTextPref mDeviceNumberPref = null;
    private ListPreference mVibePref = null;

    private VipApiHlpr mVipApiHlpr = null;
    private CInternalPushHlpr mPushHlpr = null;

    private AlertDialog mAlertDialog = null;

    /**
     * Set in onAttach from the host activity, which must implement SettingsFragListener.
     */
    SettingsFragListener mSettingsFragListener;

    public static interface SettingsFragListener
    {
        public void settingsFragUpdateVipNumber();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        try
        {
            // The cast fails unless the activity implements the interface; the catch rethrows so
            // the failing activity is named in the error.
            mSettingsFragListener = (SettingsFragListener) getActivity();
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(getActivity().toString() + " must implement mSettingsFragListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Both helpers are fetched once here and kept for the listeners and methods below.
        mVipApiHlpr = (VipApiHlpr) VipApiHlpr.getInstance();
        mPushHlpr = (CInternalPushHlpr)  CInternalPushHlpr.getInstance();

        // Load the Preferences from the XML file
        addPreferencesFromResource(R.xml.preferences);

        mPrefScreen = getPreferenceScreen();

        PreferenceManager xmlPrefMngr = getPreferenceManager();

        // The enter-code preference is taken off the screen at once, but the object is still
        // handed to version_pref.setup below.
        EditTextPreference enterCodePref = (EditTextPreference) xmlPrefMngr.findPreference(VersionPref.getEnterCodeXmlKey());
        mPrefScreen.removePreference(enterCodePref);

        MobileEnvironmentPref mobile_env_pref = (MobileEnvironmentPref) xmlPrefMngr.findPreference(MobileEnvironmentPref.getXmlKey());
        mobile_env_pref.setup(mPrefScreen, null);

        DebugPref debug_pref = (DebugPref) xmlPrefMngr.findPreference(DebugPref.getXmlKey());
        debug_pref.setup(mPrefScreen);

        VersionPref version_pref = (VersionPref) xmlPrefMngr.findPreference(VersionPref.getXmlKey());
        version_pref.setup(null, mPrefScreen, mobile_env_pref, debug_pref, null,
                           enterCodePref, null, null, null, null, null);

        UpdateCheckPref update_check_pref = (UpdateCheckPref) xmlPrefMngr.findPreference(UpdateCheckPref.getXmlKey());
        update_check_pref.setup(getActivity());

        PrefsHlpr prefs_hlpr = PrefsHlpr.getInstance();

        // Move non-encrypted number to encrypted number.
        String prev_vip_number = prefs_hlpr.getPrefs().getString("pref_vip_number_key", "");

        // The copy runs only when the old plain key holds text, and blanking that key makes later
        // runs skip it; for example, a stored "5551234567" is written under the encrypted key and
        // the plain key becomes "".
        if(!GenHlpr.getInstance().isStrEmpty(prev_vip_number))
        {
            prefs_hlpr.putEncPrefsStr("pref_enc_vip_number_key", prev_vip_number);
            prefs_hlpr.putStr("pref_vip_number_key", "");
        }

        // The editor is bound to the encrypted key, so it sees any number the migration above has
        // just written.
        mVipNumberPref = (PhoneNumberEditTextPref) xmlPrefMngr.findPreference("pref_enc_vip_number_key");
        mVipNumberPref.setup
                (
                    "pref_enc_vip_number_key",
                    NUMBER_TO_SHORT_MESSAGE, NUMBER_TO_DIALOG_MESSAGE,
                    new PhoneNumberEditTextPref.Listener()
                    {
                        @Override
                        public void onPhoneNumberUpdate(String phoneNumber)
                        {
                            updateVipNumber(phoneNumber);
                        }

                        @Override
                        public void onCancelClick()
                        {
                        }
                    }
                );


        mDeviceNumberPref = (DevicePhoneNumberEditTextPref) xmlPrefMngr.findPreference("PREF_ENC_DEVICE_PHONE_NUMBER_KEY");
        mDeviceNumberPref.setup
                (
                    DeviceHlpr.PREF_ENC_DEVICE_PHONE_NUMBER_KEY,
                    NUMBER_TO_SHORT_MESSAGE, NUMBER_TO_DIALOG_MESSAGE,
                    new PhoneNumberEditTextPref.Listener()
                    {
                        @Override
                        public void onPhoneNumberUpdate(String phoneNumber)
                        {
                            updateDeviceNumber(phoneNumber);
                        }

                        @Override
                        public void onCancelClick()
                        {
                        }
                    }
                );

        String vip_number = VipApiHlpr.getPrefVipNumber();
        // Summaries show the stored numbers in display form rather than as raw digits.
        mVipNumberPref.setSummary(ExtensionFunctionsKt.toDisplayPhoneNumber(vip_number));

        String device_number = DeviceHlpr.getInstance().getDevicePhoneNumber();
        mDeviceNumberPref.setSummary(ExtensionFunctionsKt.toDisplayPhoneNumber(device_number));

        Preference dialing_picker_pref = xmlPrefMngr.findPreference("pref_dialing_key");
        prefs_hlpr.setSummary(dialing_picker_pref, "pref_dialing_key");

        Preference policy_pref = xmlPrefMngr.findPreference("pref_policy_key");
        // A click opens a dialog holding a WebView that loads the policy URL; returning true marks
        // the click as handled.
        policy_pref.setOnPreferenceClickListener(preference -> {
            WebView wv = new WebView(getContext());
            wv.loadUrl(getString(R.string.privacy_policy_url));
            wv.getSettings().setJavaScriptEnabled(true);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

            alertDialogBuilder.setView(wv);
            alertDialogBuilder.setTitle(R.string.privacy_policy_clickable);
            alertDialogBuilder.setNegativeButton("OK",
                    (dialog, which) -> dialog.dismiss()
            );

            // Kept, so onDestroy can cancel it.
            mAlertDialog = alertDialogBuilder.show();
            return true;
        });

        mVibePref = (ListPreference) xmlPrefMngr.findPreference("pref_vibe_key");
        prefs_hlpr.setSummary(mVibePref, "pref_vibe_key");
    }

    /**
     * Writes the vibe choice into the list preference and refreshes its summary; it does nothing
     * until onCreate has found mVibePref.
     */
    private void setVibePref(String pref)
    {
        if (mVibePref != null)
        {
            mVibePref.setValue(pref);
            PrefsHlpr.getInstance().setSummary(mVibePref, "pref_vibe_key");
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registering here and unregistering in onPause means preference changes are handled only
        // while the screen is resumed.
        mPrefScreen.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // If the push helper reports that the user does not want push, the vibe choice is forced
        // to the no-vibe value on every resume; because the listener is already registered, this
        // can trigger onSharedPreferenceChanged for the vibe key.
        checkVibePref();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mPrefScreen.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mAlertDialog != null)
        {
            // Closes the last dialog stored in mAlertDialog so it does not outlive the fragment.
            mAlertDialog.cancel();
        }
    }

    private void checkVibePref ()
    {
        // The no-vibe text must match the string compared in onSharedPreferenceChanged, since that
        // comparison decides whether vibe counts as disabled.
        if (!VipPushHlpr.getInstance().getIfUserWantsPush())
        {
            setVibePref("No Vibe (No Recents Incoming)");
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key)
    {
        // findPreference returns null for a key not on this screen; pref is used only in the
        // dialing and vibe branch.
        final Preference pref = findPreference(key);

        if ("pref_dialing_key".equals(key) || "pref_vibe_key".equals(key))
        {
            PrefsHlpr.getInstance().setSummary(pref, key);

            if ("pref_vibe_key".equals(key))
            {
                // Vibe counts as enabled for any stored value except the exact no-vibe entry,
                // including the empty default.
                boolean vibe_enabled = !PrefsHlpr.getInstance().getPrefs().getString(key, "").equals("No Vibe (No Recents Incoming)");
                if (vibe_enabled)
                {
                    // Turning vibe on asks the push helper to check push; when the permission
                    // request finishes, checkVibePref sets vibe back to off if the user still does
                    // not want push.
                    mPushHlpr.checkPush(getActivity(), true, new CLibraryPushHlpr.Listener()
                    {
                        @Override
                        public void onPushPermissionRequestDone()
                        {
                            checkVibePref();
                        }
                    });
                }
                else
                {
                    // Turning vibe off shows a notice that cannot be cancelled, saying that
                    // incoming calls will not be logged.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(VIBE_DISABLED_MESSAGE);
                    builder.setTitle(VIBE_DISABLED_TITLE);
                    builder.setCancelable(false);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.dismiss();
                        }
                    });

                    mAlertDialog = builder.create();
                    mAlertDialog.show();
                }
            }
        }
        else if ("pref_vip_dialer_enabled_key".equals(key))
        {
            PrefsHlpr prefs_hlpr = PrefsHlpr.getInstance();

            // A missing value reads as false, so the warning also shows if the key is removed.
            boolean vip_dialer_enabled = prefs_hlpr.getPrefs().getBoolean(key, false);
            if(!vip_dialer_enabled)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(VIP_DUALER_DISABLED_MESSAGE);
                builder.setTitle(VIP_DIALER_DISABLED_TITLE);
                builder.setCancelable(false);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                    }
                });

                mAlertDialog = builder.create();
                mAlertDialog.show();
            }
        }
    }

    private void updateVipNumber(String phoneNumber)
    {
        // The number is stored first, and then the API helper and the listening activity are
        // notified, in that order.
        VipAppHlpr.getInstance().setAppPhoneNumber(phoneNumber);

        mVipApiHlpr.updateVipNumber();
        if(mSettingsFragListener != null)
            mSettingsFragListener.settingsFragUpdateVipNumber();

        // Swiping is unlocked only for a non-empty number, and an empty number leaves the lock as
        // it was; the cast requires the host to be MainAct.
        if(!GenHlpr.getInstance().isStrEmpty(phoneNumber))
            ((MainAct)getActivity()).setSwipeLocked(false);
    }

    private void updateDeviceNumber(String phoneNumber)
    {
        // The old device number is cleared before the user-entered one is stored with the User
        // source type.
        DeviceHlpr.getInstance().clearDevicePhoneNumber();
        DeviceHlpr.getInstance().setStoredDeviceNumber(DeviceHlpr.NumberFromType.User, phoneNumber);

        // The same callback as for the main number tells the activity that a number changed.
        if(mSettingsFragListener != null)
            mSettingsFragListener.settingsFragUpdateVipNumber();

        if(!GenHlpr.getInstance().isStrEmpty(phoneNumber))
            ((MainAct)getActivity()).setSwipeLocked(false);
    }
}
