/*
 * Turns the app-version row of a settings screen into a hidden unlock menu: each tap raises a
 * counter, and reaching a set count shows a shared code-entry preference. When the typed code
 * matches, the related preferences are added to the screen and their encrypted show flags are set
 * to true, which WebEnvironmentPref and WebMvcEnvironmentPref read back. A host app can take over
 * every tap through Listener, or register extra features with addFeature at tap counts above ten.
 * setup must run before tapping, because every prompt uses the screen and code-entry preference
 * passed there.
 */
package com.melmeza.clibrary.widgets.prefs;

import android.content.Context;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melmeza.clibrary.helpers.DeviceHlpr;
import com.melmeza.clibrary.helpers.GenHlpr;
import com.melmeza.clibrary.logs.LogHlpr;
import com.melmeza.clibrary.models.CLibraryAppInfo;
import com.melmeza.clibrary.models.FeatureCode;
import com.melmeza.clibrary.prefs.PrefsHlpr;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Custom class for a preference utilities check button. If build number is tapped multiple times a list of debug point and point toggle buttons is shown.
 */

public class VersionPref extends EditTextPreference {

    private static final String LOG_TAG = "VersionPref" ;

    /**
     * Codes the typed input must equal as exact strings to unlock the device ID summary, the debug
     * group and the device phone number preference.
     */
    private static final String IMEI_PREF_CODE = "951963" ;
    private static final String DEBUG_PREF_CODE = "957759" ;
    private static final String DEVICE_PHONE_PREF_CODE = "842248" ;

    /**
     * Code for the environment group, which adds all three environment list preferences in one
     * step.
     */
    private static final String ENVIRONMENT_FREATURE_CODE = "684486" ;

    /**
     * Features registered through addFeature. They are checked in insertion order, and only when
     * no Listener is set and the tap count matches none of the built-in counts.
     */
    private ArrayList<Feature> mFeatureList = new ArrayList<Feature>() ;

    /**
     * Exact tap counts that open each built-in prompt. A prompt is offered only on the tap that
     * equals its count, so tapping past it without entering a code moves on to the next prompt.
     */
    private static final int VERSION_TAP_COUNT_TO_SHOW_IMEI = 3 ;
    private static final int VERSION_TAP_COUNT_TO_SHOW_DEBUG_REMOTE = 4 ;
    private static final int VERSION_TAP_COUNT_TO_SHOW_DEVICE_PHONE_NUMBER = 5 ;
    private static final int VERSION_TAP_COUNT_TO_SHOW_ENVIRONMENT = 7 ;
    private static final int VERSION_TAP_COUNT_TO_SHOW_DEBUG = 9 ;

    private static final String PREF_VERSION_KEY = "pref_version_key" ;
    private static final String PREF_ENTER_CODE_KEY = "pref_enter_code_key" ;

    /**
     * Grows on each tap and goes back to 0 only when a code is submitted in a prompt, whether it
     * was right or wrong.
     */
    private int mVersionTapCount = 0 ;
    /**
     * Set by showImei and cleared after one use in onClick, so the inherited edit dialog opens
     * once per call.
     */
    private boolean mShowImei = false ;
    private PreferenceScreen mPreferenceScreen = null ;
    private DebugPref mDebugPref = null ;
    private DebugRemotePref mDebugRemotePref = null ;
    private MobileEnvironmentPref mMobileEnvironmentPref = null ;
    private WebEnvironmentPref mWebEnvironmentPref = null ;
    private WebMvcEnvironmentPref mWebMvcEnvironmentPref = null ;
    /**
     * Single code-entry preference shared by all prompts. Each prompt overwrites its title and
     * change listener, so the latest prompt decides which code is checked.
     */
    private EditTextPreference mEnterCodeTextPref = null ;
    private DisableDevicePhoneLookupPref mDisableDevicePhoneLookupPref = null ;
    private ClearDevicePref mClearDevicePref = null ;
    private DevicePhoneNumberEditTextPref mDevicePhoneNumberEditTextPref = null ;

    private CLibraryAppInfo mAppInfo = null ;
    private Listener mListener = null ;

    /**
     * With a Listener set, every tap asks it for a FeatureCode, and the built-in tap counts and
     * addFeature entries are skipped.
     */
    public interface Listener {
        FeatureCode checkAppFeatures () ;
    }

    /**
     * Every constructor installs the tap listener, so taps are counted however the preference is
     * created.
     */
    public VersionPref(Context context) {
        super(context);
        setOnPreferenceClickListener(getClickListener()) ;
    }

    public VersionPref(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreferenceClickListener(getClickListener()) ;
    }

    public VersionPref(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnPreferenceClickListener(getClickListener()) ;
    }

    public void showImei () {
        mShowImei = true ;
    }

    /**
     * Stores the screen and the preferences that prompts add or enable; nothing is added to the
     * screen here. A feature preference may be null, because prompts skip null entries when adding
     * them.
     */
    public void setup (Listener listener,
                       PreferenceScreen preferenceScreen,
                       MobileEnvironmentPref environmentPref,
                       DebugPref debugPref,
                       DebugRemotePref debugRemotePref,
                       EditTextPreference enterCodeTextPref,
                       DisableDevicePhoneLookupPref disableDevicePhoneLookupPref,
                       WebEnvironmentPref webEnvironmentPref,
                       WebMvcEnvironmentPref webMvcEnvironmentPref,
                       ClearDevicePref clearDevicePref,
                       DevicePhoneNumberEditTextPref devicePhoneNumberEditTextPref) {
        mListener = listener ;
        mPreferenceScreen = preferenceScreen ;
        mMobileEnvironmentPref = environmentPref ;
        mWebEnvironmentPref = webEnvironmentPref ;
        mWebMvcEnvironmentPref = webMvcEnvironmentPref ;
        mDebugPref = debugPref ;
        mDebugRemotePref = debugRemotePref ;
        mEnterCodeTextPref = enterCodeTextPref ;
        mDisableDevicePhoneLookupPref = disableDevicePhoneLookupPref ;
        mClearDevicePref = clearDevicePref ;
        mDevicePhoneNumberEditTextPref = devicePhoneNumberEditTextPref ;
    }

    /**
     * Registers a code-gated feature for an exact tap count. Counts of 10 or below throw, which
     * keeps custom counts clear of the built-in ones (3 to 9): 11 is accepted, 10 is rejected. Two
     * features with the same count both run on that tap, and the later one's prompt wins.
     */
    public void addFeature (int tapCount, String featureName, Preference pref, String encPrefsKey, String validateCode) throws Exception {
        if(tapCount < 11) {
            throw new Exception("Tap Count must be GREATER (>) than 10") ;
        }

        Feature feature = new Feature(tapCount, featureName, pref, encPrefsKey, validateCode) ;
        mFeatureList.add(feature) ;
    }


    @Override
    protected View onCreateView(ViewGroup parent) {
        // The version is read on every view creation, so device ID text appended by
        // validateShowImei is replaced with the plain version once the row is rebuilt. mAppInfo
        // set here is also needed by calculateRemoteDebugCode.
        mAppInfo = CLibraryAppInfo.getInstance() ;
        setSummary(mAppInfo.getAppVersion()) ;

        return super.onCreateView(parent);
    }

    private OnPreferenceClickListener getClickListener () {
        return new OnPreferenceClickListener () {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // This method checks the version build number button was been tapped multiple times.

                mVersionTapCount = mVersionTapCount + 1 ;
                LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Tap Count: " + mVersionTapCount) ;

                // The host decides on each tap whether to prompt; a null FeatureCode means no
                // prompt for this tap.
                if(mListener != null) {
                    FeatureCode featureCode = mListener.checkAppFeatures() ;
                    if(featureCode != null) {
                        validateCode(featureCode.getFeatureName(), featureCode.getPerf(), featureCode.getEncBoolPrefKey(), featureCode.getPrefCode()) ;
                    }
                } else {
                    // The built-in counts are distinct, so at most one of these branches fires per
                    // tap. Custom features are looked at only when none of them does.
                    if(mVersionTapCount == VERSION_TAP_COUNT_TO_SHOW_ENVIRONMENT) {
                        // The preference and key lists are paired by index: the preference at
                        // position i is added and the key at position i is set to true.
                        ArrayList<Preference> prefList = new ArrayList<Preference>() ;
                        prefList.add(mMobileEnvironmentPref) ;
                        prefList.add(mWebEnvironmentPref) ;
                        prefList.add(mWebMvcEnvironmentPref) ;

                        ArrayList<String> prefKeyList = new ArrayList<String>() ;
                        prefKeyList.add(MobileEnvironmentPref.getShowEnviromentKey()) ;
                        prefKeyList.add(WebEnvironmentPref.getShowEnviromentKey()) ;
                        prefKeyList.add(WebMvcEnvironmentPref.getShowEnviromentKey()) ;

                        validateCode("Environment Feature", prefList, prefKeyList, ENVIRONMENT_FREATURE_CODE) ;
                    } else if(mVersionTapCount == VERSION_TAP_COUNT_TO_SHOW_DEBUG) {
                        ArrayList<Preference> prefList = new ArrayList<Preference>() ;
                        prefList.add(mDebugPref) ;
                        prefList.add(mDebugRemotePref) ;
                        prefList.add(mDisableDevicePhoneLookupPref) ;
                        prefList.add(mClearDevicePref) ;

                        // Keys are matched to prefList by position, so both lists must keep the
                        // same length and order. If the lengths differ, validateCode shows no
                        // prompt at all.
                        ArrayList<String> prefKeyList = new ArrayList<String>() ;
                        prefKeyList.add(DebugPref.getShowDebugKey()) ;
                        prefKeyList.add(DebugPref.getShowDebugKey()) ;
                        prefKeyList.add(DebugRemotePref.getShowDebugRemoteKey()) ;
                        prefKeyList.add(DebugPref.getShowDebugKey()) ;

                        validateCode("Debug Feature", prefList, prefKeyList, DEBUG_PREF_CODE) ;
                    } else if(mVersionTapCount == VERSION_TAP_COUNT_TO_SHOW_DEBUG_REMOTE) {
                        // The remote debug code is computed on this tap rather than fixed; see
                        // calculateRemoteDebugCode.
                        validateCode("Remote Debug Feature", mDebugRemotePref, DebugRemotePref.getShowDebugRemoteKey(), calculateRemoteDebugCode()) ;
                    } else if(mVersionTapCount == VERSION_TAP_COUNT_TO_SHOW_DEVICE_PHONE_NUMBER) {
                        validateCode("Device Number Feature", mDevicePhoneNumberEditTextPref, DevicePhoneNumberEditTextPref.getShowDeviceNumberKey(), DEVICE_PHONE_PREF_CODE) ;
                    } else if(mVersionTapCount == VERSION_TAP_COUNT_TO_SHOW_IMEI) {
                        // The device ID prompt only changes this row's summary; it adds no
                        // preference and sets no flag.
                        validateShowImei() ;
                    } else if(mFeatureList.size() > 0) {
                        // Each matching feature is prompted in turn. Because they share one
                        // code-entry preference, only the last match's title and code stay in
                        // effect.
                        for(Feature feature : mFeatureList) {
                            if(mVersionTapCount == feature.getTapCount()) {
                                validateCode(feature.getFeatureName(), feature.getPref(), feature.getEncBoolPrefKey(), feature.getPrefCode()) ;
                            }
                        }
                    }
                }

                // Returning true marks the click as handled by this listener.
                return true;
            }
        };

    }

    /**
     * Derives the remote debug code from the app version and the current UTC time, so the code
     * differs between versions and over time. It reads mAppInfo, which onCreateView sets.
     */
    private String calculateRemoteDebugCode () {
        String appVersion = mAppInfo.getAppVersion() ;
        String debugCode = "YxhNYkdrGhXf2YyKew92YmMm" ;
        String[] versionParts = appVersion.split("\\.") ;

        // Only a version with exactly four dot-separated parts is used; any other shape returns
        // the fixed string above. A non-numeric first or second part throws NumberFormatException.
        if(versionParts.length == 4) {
            // Major
            int partOne = Integer.valueOf(versionParts [0]) ;
            partOne = partOne + 2 ;
            // Minor
            int partTwo = Integer.valueOf(versionParts [1]) ;
            partTwo = partTwo + 5 ;

            // Minutes and seconds are zeroed, so the time part is taken from the start of the
            // current UTC hour.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            String dateTime = String.valueOf(calendar.getTimeInMillis()) ;
            // Sums five two-digit slices of the first ten digits of the time: for a millisecond
            // string 1234567890123 this is 12+34+56+78+90 = 270. The string needs at least ten
            // digits, or substring throws.
            int partThree = Integer.valueOf(dateTime.substring(0,2)) + Integer.valueOf(dateTime.substring(2,4)) + Integer.valueOf(dateTime.substring(4,6)) + Integer.valueOf(dateTime.substring(6,8)) + Integer.valueOf(dateTime.substring(8,10)) ;
            // Major and minor are zero-padded to two digits and the sum is appended as it is, so
            // 5, 6 and 270 give 0506270. A part above 99 prints with more digits.
            debugCode = String.format("%02d%02d%s", partOne, partTwo, partThree) ;
        }

        return debugCode ;
    }

    /**
     * Single-preference form that wraps both arguments in one-element lists for the list form.
     */
    private void validateCode (String featureName, Preference pref, String encPrefsKey, String pinCode) {
        ArrayList<Preference> prefList = new ArrayList<Preference>() ;
        prefList.add(pref) ;

        ArrayList<String> prefKeyList = new ArrayList<String>() ;
        prefKeyList.add(encPrefsKey) ;

        validateCode(featureName, prefList, prefKeyList, pinCode) ;
    }

    /**
     * Shows the code-entry preference with a title built from featureName and replaces its change
     * listener. When the two lists differ in length, nothing happens and no prompt appears.
     */
    private void validateCode (String featureName, final ArrayList<Preference> prefList, final ArrayList<String> encPrefsKeyList, final String pinCode) {

        if(prefList.size() == encPrefsKeyList.size()) {

            final String title = String.format("Enter %s Code", featureName) ;
            final String enabledMes = String.format("%s Enabled", featureName) ;

            // The shared code-entry preference is added to the screen here and removed again once
            // a code is submitted.
            mPreferenceScreen.addPreference(mEnterCodeTextPref) ;
            mEnterCodeTextPref.setTitle(title);
            mEnterCodeTextPref.setDialogTitle(title);

            mEnterCodeTextPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Empty or wrong codes enable nothing, but the prompt is still removed and the
                    // tap count is reset below.
                    String user_code = (String) newValue;
                    if (!GenHlpr.getInstance().isStrEmpty(user_code)) {
                        if (user_code.equals(pinCode)) {
                            int i = 0 ;
                            for(Preference pref : prefList) {
                                // A null preference is not added, but the flag under its paired
                                // key is still set to true.
                                if (pref != null) {
                                    mPreferenceScreen.addPreference(pref);
                                }
                                PrefsHlpr.getInstance().putEncPrefsBool(encPrefsKeyList.get(i), true) ;
                                ++i ;
                            }

                            Toast.makeText(getContext(), enabledMes, Toast.LENGTH_LONG).show();
                        }
                    }
                    mPreferenceScreen.removePreference(mEnterCodeTextPref);
                    // After any submission, tapping starts counting from zero again.
                    mVersionTapCount = 0;

                    // Returning false keeps the typed code from being saved as the code-entry
                    // preference's value.
                    return false;
                }
            });
        }

    }

    /**
     * Follows the same prompt flow as validateCode, but a correct code appends the device and
     * phone identifiers to this row's summary instead of adding preferences. Each further correct
     * entry appends again, until onCreateView restores the plain version.
     */
    private void validateShowImei () {

        final String title = "Enter Device ID Feature Code" ;
        mPreferenceScreen.addPreference(mEnterCodeTextPref) ;
        mEnterCodeTextPref.setTitle(title);
        mEnterCodeTextPref.setDialogTitle(title);

        mEnterCodeTextPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String user_code = (String) newValue;
                if(!GenHlpr.getInstance().isStrEmpty(user_code)) {
                    if (user_code.equals(IMEI_PREF_CODE)) {
                        DeviceHlpr deviceHlpr = DeviceHlpr.getInstance() ;
                        String imeiSummary = getSummary().toString() + " : " + deviceHlpr.getDeviceIdentifier() + " : " + deviceHlpr.getPhoneIdentifier();
                        setSummary(imeiSummary) ;
                        Toast.makeText(getContext(), "Device ID Enabled", Toast.LENGTH_LONG).show();
                    }
                }
                mPreferenceScreen.removePreference(mEnterCodeTextPref);
                mVersionTapCount = 0;
                return false;
            }
        });
    }

    /**
     * Normal taps do not open the inherited edit dialog. It opens only once after showImei, and
     * then the flag is cleared.
     */
    @Override
    protected void onClick() {
        LogHlpr.getInstance().logDebugMessage(LOG_TAG, "CLICK!") ;

        if(mShowImei) {
            super.onClick() ;
            mShowImei = false ;
        }
    }

    /**
     * Returns the key string of the shared code-entry preference.
     */
    public static String getEnterCodeXmlKey () {
        return PREF_ENTER_CODE_KEY ;
    }

    public static String getXmlKey () {
        return PREF_VERSION_KEY ;
    }

    // Private Class

    private class Feature {

        /**
         * Holds one addFeature registration. Its values are set once in the constructor and are
         * only read by the tap listener.
         */
        private int mTapCount = 0 ;
        private String mFeatureName = "" ;
        private Preference mPref = null ;
        private String mEncBoolPrefKey = "" ;
        private String mPrefCode = "" ;

        public Feature(int tapCount, String featureName, Preference pref, String encBoolPrefKey, String prefCode) {
            mTapCount = tapCount ;
            mFeatureName = featureName ;
            mPref = pref ;
            mEncBoolPrefKey = encBoolPrefKey ;
            mPrefCode = prefCode ;
        }

        public int getTapCount() {
            return mTapCount;
        }

        public String getFeatureName() {
            return mFeatureName;
        }

        public Preference getPref() {
            return mPref;
        }

        public String getEncBoolPrefKey() {
            return mEncBoolPrefKey;
        }

        public String getPrefCode() {
            return mPrefCode;
        }
    }

}
