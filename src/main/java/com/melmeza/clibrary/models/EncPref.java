package com.melmeza.clibrary.models;

/**
 * Pairs a preference key with its clear value. The key is fixed, but the value can be replaced.
 */
public class EncPref {
    private final String mPrefKey;
    private String mClearValue;

    /**
     * Constructor
     *
     * @param pPrefKey     The key for preference
     * @param pClearValue  Clear value of pref
     */
    public EncPref(String pPrefKey, String pClearValue) {
        mPrefKey = pPrefKey;
        mClearValue = pClearValue;
    }

    public String getPrefKey() {
        return mPrefKey;
    }

    public String getClearValue() {
        return mClearValue;
    }

    public void setClearValue(String pClearValue) {
        mClearValue = pClearValue;
    }
}
