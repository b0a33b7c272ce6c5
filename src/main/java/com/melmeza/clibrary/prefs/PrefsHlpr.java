/*
 * Singleton over the app's default SharedPreferences that writes some values in plain form and
 * others encrypted with Crypto, using the app key and iteration count from the app info. Encrypted
 * reads ask the EncPrefs cache first, then decrypt the stored string and hand the clear value to
 * the cache. Encrypted writes store the ciphertext and update any cached entry with the clear
 * value. Booleans are encrypted as the text TRUE or FALSE and longs as decimal text; the remaining
 * methods fill settings summaries and show or hide feature preferences.
 */
package com.melmeza.clibrary.prefs;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.melmeza.clibrary.R;
import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.crypto.Crypto;
import com.melmeza.clibrary.helpers.GenHlpr;
import com.melmeza.clibrary.models.CLibraryAppInfo;
import com.melmeza.clibrary.models.EncPref;

public class PrefsHlpr {
    private final static String PREF_ENC_BOOL_TRUE = "TRUE";
    private final static String PREF_ENC_BOOL_FALSE = "FALSE";

    /**
     * Created on the first getInstance call, which reads the app info once and keeps that object
     * for all later encrypt and decrypt calls.
     */
    private static PrefsHlpr mInstance = null;
    private CLibraryAppInfo mAppInfo = null;
    private EncPrefs mEncPrefs = null;
    private SharedPreferences mPrefs = null;

    private String mPrefTapToSetStr;

    private PrefsHlpr(CLibraryAppInfo appInfo) {
        super();
        this.mAppInfo = appInfo;
    }

    public static PrefsHlpr getInstance() {
        if (mInstance == null) {
            mInstance = new PrefsHlpr(CLibraryAppHlpr.getInstance().getApp().getAppInfo());
        }
        return mInstance;
    }

    public SharedPreferences getPrefs() {
        if (mPrefs == null) {
            // Looked up once from the application context and reused afterwards.
            mPrefs = PreferenceManager.getDefaultSharedPreferences(CLibraryAppHlpr.getInstance().getApp());
        }
        return mPrefs;
    }

    private EncPrefs getEncPrefs(){
        if (mEncPrefs == null){
            mEncPrefs = new EncPrefs();
        }
        return mEncPrefs;
    }

    public String getPrefTabToSetStr() {
        if (GenHlpr.getInstance().isStrEmpty(mPrefTapToSetStr)) {
            // The placeholder summary text is loaded from resources once and reloaded only if it
            // is empty.
            mPrefTapToSetStr = CLibraryAppHlpr.getInstance().getApp().getString(R.string.pref_tap_to_set_summ);
        }
        return mPrefTapToSetStr;
    }

    /**
     * Shows the decrypted value as the summary, or the placeholder text when the key is missing or
     * empty.
     */
    public void setEncSummary(Preference preference, String prefKey) {
        String clearValue = getEncPrefsStr(prefKey);
        if (GenHlpr.getInstance().isStrEmpty(clearValue)) {
            preference.setSummary(getPrefTabToSetStr());
        } else {
            preference.setSummary(clearValue);
        }
    }

    public void setSummary(Preference preference, String prefKey) {
        String summary = getPrefs().getString(prefKey, "");
        if (GenHlpr.getInstance().isStrEmpty(summary)) {
            preference.setSummary(getPrefTabToSetStr());
        } else {
            preference.setSummary(summary);
        }
    }

    /**
     * A missing key reads as false, so the preference is removed from the screen until the flag is
     * stored as true.
     */
    public void showFeaturePref(PreferenceScreen screen, Preference pref, String prefKey) {
        boolean showFeature = getEncBoolPrefs(prefKey);
        if (showFeature) {
            screen.addPreference(pref);
        } else {
            screen.removePreference(pref);
        }
    }

    public boolean getEncBoolPrefs(String key) {
        // Only the exact text TRUE gives true; FALSE, an empty result for a missing key, or any
        // other text gives false.
        if (getEncPrefsStr(key).equals(PREF_ENC_BOOL_TRUE)) {
            return true;
        } else {
            return false;
        }
    }

    public String getEncPrefsStr(String key) {
        String clearPrefValue = getEncPrefs().getClearValueForPrefKey(key);

        // A cache miss: fall back to the stored ciphertext.
        if (GenHlpr.getInstance().isStrEmpty(clearPrefValue) == true) {
            String encryptedValue = getPrefs().getString(key, "");
            if (GenHlpr.getInstance().isStrEmpty(encryptedValue)) {
                // A missing or empty stored value returns empty without decrypting or caching
                // anything.
                return "";
            } else {
                clearPrefValue = Crypto.decrypt(
                        mAppInfo.getAppKeyItertations(),
                        encryptedValue,
                        mAppInfo.getAppKey().toCharArray());
                //Save the clearPrefValue
                getEncPrefs().addEncPref(new EncPref(key, clearPrefValue));
            }
        }
        return clearPrefValue;
    }

    /**
     * Stored in plain text; setSummary reads such values directly.
     */
    public void putStr(String key, String value) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putString(key, value);
        edit.apply();
    }

    public long getEncLongPrefs(String key) {
        String longStr = getEncPrefsStr(key);
        if (GenHlpr.getInstance().isStrEmpty(longStr)) {
            // -1 marks a missing value; otherwise the decimal text is parsed, e.g. TRUE-free text
            // 42 gives 42, and non-numeric text makes Long.valueOf throw NumberFormatException.
            return -1;
        } else {
            return Long.valueOf(longStr);
        }
    }

    public void putEncPrefsLong(String key, long value) {
        putEncPrefsStr(key, String.valueOf(value));
    }

    public void putEncPrefsBool(String key, boolean value) {
        if (value) {
            putEncPrefsStr(key, PREF_ENC_BOOL_TRUE);
        } else {
            putEncPrefsStr(key, PREF_ENC_BOOL_FALSE);
        }
    }

    public void putEncPrefsStr(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();

        // The stored text is the Crypto ciphertext of the value, never the clear value.
        String encryptStr = Crypto.encrypt(mAppInfo.getAppKeyItertations(), value, mAppInfo.getAppKey().toCharArray());
        editor.putString(key, encryptStr);
        // The cache only changes if an entry already exists for this key; a key not yet read stays
        // uncached until the next getEncPrefsStr.
        getEncPrefs().updateEncPref(key, value);
        editor.apply();
    }

    /**
     * Stored as a plain boolean, unlike putEncPrefsBool, so it must be read with
     * SharedPreferences.getBoolean rather than the encrypted getters.
     */
    public void putBool(String key, boolean value) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putBoolean(key, value);
        edit.apply();
    }
}
