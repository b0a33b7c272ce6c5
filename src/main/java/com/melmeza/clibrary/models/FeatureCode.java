package com.melmeza.clibrary.models;

import android.preference.Preference;

/**
 * Links a named feature to its preference widget and to the encrypted boolean shared pref that the
 * code enables.
 */
public class FeatureCode {
    private final String mFeatureName;
    private final Preference mPerf;
    private final String mEncBoolPrefKey;
    /**
     * Written as the value of the shared pref, according to the constructor doc.
     */
    private final String mPrefCode;

    /**
     * Constructor
     *
     * @param pFeatureName    Name of the feature enabled with the code
     * @param pPerf           The preference object
     * @param pEncBoolPrefKey The ecrypted boolean shared pref key
     * @param pPrefCode       The pref code, used as the value for the shared pref
     */
    public FeatureCode(String pFeatureName, Preference pPerf, String pEncBoolPrefKey, String pPrefCode) {
        mFeatureName = pFeatureName;
        mPerf = pPerf;
        mEncBoolPrefKey = pEncBoolPrefKey;
        mPrefCode = pPrefCode;
    }

    public String getFeatureName() {
        return mFeatureName;
    }

    public Preference getPerf() {
        return mPerf;
    }

    public String getEncBoolPrefKey() {
        return mEncBoolPrefKey;
    }

    public String getPrefCode() {
        return mPrefCode;
    }
}
