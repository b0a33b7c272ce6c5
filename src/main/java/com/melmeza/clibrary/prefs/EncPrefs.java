/*
 * In-memory cache of decrypted preference values, one EncPref per key, used by PrefsHlpr. Each
 * public method first calls checkIsUpdatingWait, and only when that returns true does it set the
 * busy flag, walk or change the list, and clear the flag again.
 */
package com.melmeza.clibrary.prefs;

import com.melmeza.clibrary.logs.LogHlpr;
import com.melmeza.clibrary.models.EncPref;

import java.util.ArrayList;

public class EncPrefs {
    /**
     * Upper bound on the wait; polling every 100 ms while time runs 0, 100, ... 5000 gives at most
     * 51 sleeps, about 5.1 seconds.
     */
    private static final int MAX_TIMEOUT_MS = 5000;
    private final static String LOG_TAG = EncPrefs.class.getSimpleName();

    private ArrayList<EncPref> mEncPrefsList;
    private boolean mIsUpdatingPrefsList;

    public EncPrefs() {
        mEncPrefsList = new ArrayList<EncPref>();
        mIsUpdatingPrefsList = false;
    }

    private void isUpdatingPrefsList(boolean isUpdatingPrefsList) {
        mIsUpdatingPrefsList = isUpdatingPrefsList;
    }

    /**
     * Returns true only if the busy flag was set on entry and cleared before the timeout; returns
     * false when the flag was clear on entry or was still set after the wait.
     */
    private boolean checkIsUpdatingWait() {
        if (mIsUpdatingPrefsList == true) {
            int time = 0;
            while (mIsUpdatingPrefsList && time <= MAX_TIMEOUT_MS) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupted sleep is logged and the loop keeps counting toward the
                    // timeout.
                    LogHlpr.getInstance().logErrorMessage(LOG_TAG, "Could not sleep while waitting for Enc Prefs List", e, true);
                }
                time += 100;
            }
            return !mIsUpdatingPrefsList;
        } else {
            return false;
        }
    }

    public void addEncPref(EncPref encPref) {
        if (checkIsUpdatingWait() == true) {
            isUpdatingPrefsList(true);
            mEncPrefsList.add(encPref);
            isUpdatingPrefsList(false);
        }
    }

    public void refreshAllEncPrefs() {
        if (checkIsUpdatingWait() == true) {
            isUpdatingPrefsList(true);
            String prefValue;
            // Re-reads every cached key through PrefsHlpr.getEncPrefsStr and overwrites its clear
            // value.
            for (EncPref encPref : mEncPrefsList) {
                prefValue = PrefsHlpr.getInstance().getEncPrefsStr(encPref.getPrefKey());
                encPref.setClearValue(prefValue);
            }
            isUpdatingPrefsList(false);
        }
    }

    public void updateEncPref(String key, String value) {
        if (checkIsUpdatingWait() == true) {
            isUpdatingPrefsList(true);
            for (EncPref encPref : mEncPrefsList) {
                // Only the first entry with a matching key changes; a key with no entry is not
                // added.
                if (encPref.getPrefKey().equals(key) == true) {
                    encPref.setClearValue(value);
                    break;
                }
            }
            isUpdatingPrefsList(false);
        }
    }

    public String getClearValueForPrefKey(String key) {
        if (checkIsUpdatingWait() == true) {
            isUpdatingPrefsList(true);
            for (EncPref encPref : mEncPrefsList) {
                if (encPref.getPrefKey().equals(key) == true) {
                    return encPref.getClearValue();
                }
            }
            isUpdatingPrefsList(false);
        }
        // Returned both when the wait check fails and when no entry matches; PrefsHlpr treats
        // empty as a cache miss.
        return "";
    }
}
