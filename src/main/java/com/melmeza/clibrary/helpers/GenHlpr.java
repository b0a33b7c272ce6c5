/*
 * Small stateless utilities for reading string and non-negative int extras from an Intent and for
 * testing strings for null or empty. Two more check whether a Context casts to IActivityListener
 * and whether it reports itself running.
 */
package com.melmeza.clibrary.helpers;

import android.content.Context;
import android.content.Intent;

import com.melmeza.clibrary.interfaces.IActivityListener;
import com.melmeza.clibrary.logs.LogHlpr;

public class GenHlpr {
    private static final String LOG_TAG = GenHlpr.class.getSimpleName();

    public static GenHlpr getInstance() {
        return new GenHlpr();
    }

    public String getIntentString(Intent intent, String str) {
        if (intent != null) {
            String value = intent.getStringExtra(str);

            if (!isStrEmpty(value)) {
                return value;
            }
        }

        // A missing intent, a missing extra and an empty extra all give "", never null.
        return "";
    }

    public int getIntentPosInt(Intent intent, String extraName) {
        int ret = -1;

        ret = intent.getIntExtra(extraName, ret);

        // A negative result means the int extra was absent, was stored as another type, or was
        // negative, and the value is then parsed from a string extra. A string "7" gives 7, while
        // an absent extra gives "", fails to parse and ends as -1.
        if (ret < 0) {
            String intentString = getIntentString(intent, extraName);
            try {
                ret = Integer.valueOf(intentString);
            } catch (NumberFormatException e) {
                LogHlpr.getInstance().logErrorMessage(LOG_TAG, "Could not parse Integer", e, true);
                ret = -1;
            }
        }

        return ret;
    }


    public boolean isStrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public boolean isActRunning(Context act) {
        boolean isActCurrentlyRunning = false;

        if (act != null) {
            // The cast throws ClassCastException for a non-null Context that does not implement
            // IActivityListener, instead of returning false.
            IActivityListener actListener = (IActivityListener) act;

            if (actListener != null) {
                isActCurrentlyRunning = actListener.isRunning();
            }
        }

        return isActCurrentlyRunning;
    }

    /**
     * True for any non-null context that passes the cast to IActivityListener; the same cast rule
     * as isActRunning applies.
     */
    public boolean isAct(Context act) {
        boolean isAct = false;

        if (act != null) {
            IActivityListener actListener = (IActivityListener) act;

            if (actListener != null) {
                isAct = true;
            }
        }

        return isAct;
    }
}
