package com.melmeza.clibrary.googleplayservices;

import android.os.AsyncTask;

import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.helpers.GenHlpr;
import com.melmeza.clibrary.logs.LogHlpr;
import com.melmeza.clibrary.models.CLibraryAppInfo;

/**
 * Abstract task that fetches or reuses the push token and sends it to the API when it changed.
 */
public abstract class CLibraryApiUpdatePushTokenAsyncTask extends AsyncTask<Void, Void, Void> {

    private static final String LOG_TAG = "PushGcmRegisterAsyncTask";

    /**
     * Runs on a background thread, so the token fetch and apiCall do not block the UI.
     */
    @Override
    protected Void doInBackground(Void... params) {
        GenHlpr pgen = GenHlpr.getInstance();
        // An empty result means there is no saved registration or the app version moved past the
        // saved one, so a fresh token is fetched.
        if (pgen.isStrEmpty(getRegistrationIdandVersion())) {
            String gcmSenderId = CLibraryPushHlpr.getInstance().getGcmSenderId();
            // With no sender id, nothing is fetched or sent.
            if (!pgen.isStrEmpty(gcmSenderId)) {
                String token = CLibraryPushHlpr.getInstance().getFcmRegistration().getPushToken();
                LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Gcm Device registered");

                updatePushToken(token);
            }
        } else {
            // already have a token...no need to check it
            updatePushToken(CLibraryPushHlpr.getInstance().getPushToken());
        }

        return null;
    }

    /**
     * setRegistration runs before the empty check, so an empty token is also saved along with the
     * current app version.
     */
    private void updatePushToken(String token) {
        CLibraryPushHlpr.getInstance().setRegistration(token);

        CLibraryAppHlpr appHlpr = CLibraryAppHlpr.getInstance();
        if (!GenHlpr.getInstance().isStrEmpty(token)) {
            String orig = appHlpr.getUpdatePushTokenJsonStr();
            String now = getUpdatePushTokenJsonStr(token);
            // Sends only when the request body differs from the last one that succeeded.
            if (!orig.equals(now)) {
                // The body is cached only after apiCall returns true, so a failed call is retried
                // on the next run.
                if (apiCall(token, now)) {
                    appHlpr.setUpdatePushTokenJsonStr(now);
                }
            }
        }
    }

    /**
     * Return true when the server accepted the token; only then is now cached.
     */
    protected abstract boolean apiCall(String token, String now);

    /**
     * Must give the same string for the same token and state, or every run resends.
     */
    protected abstract String getUpdatePushTokenJsonStr(String token);

    /*
    Check to verify current app version matches last app version reg took place (and thus needs to be reset).
    Return an empty string if there is no registration or it needs to be reset.
    @return
     */
    private String getRegistrationIdandVersion() {
        String regId = getRegistrationId();
        if (GenHlpr.getInstance().isStrEmpty(regId)) {
            LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Gcm NO Reg Id");
            return "";
        }

        if (checkRegVersion()) {
            LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Gcm Registration App version changed.");
            return "";
        }

        return regId;
    }

    private boolean checkRegVersion() {
        String currAppVersion = CLibraryAppInfo.getInstance().getAppVersion();
        // Splits on '-' or '.', so "2.3.1-beta" gives four parts. Fewer than three or more than
        // four current parts forces a reset. An empty saved version gives one part and also
        // resets.
        String[] curr = currAppVersion.split("-|\\.");
        String[] last = getRegistrationVersion().split("-|\\.");
        if (curr.length < 3 || curr.length >= 5 || last.length < 3) {
            //fubar formatting of version string so reset registration
            return true;
        }

        // Only the first three parts are compared; a fourth part such as "beta" is ignored.
        int currMajor = Integer.valueOf(curr[0]);
        int currMinor = Integer.valueOf(curr[1]);
        int currSubsys = Integer.valueOf(curr[2]);

        int lastMajor = Integer.valueOf(last[0]);
        int lastMinor = Integer.valueOf(last[1]);
        int lastSubsys = Integer.valueOf(last[2]);

        // True only when the current version is strictly newer. For example, 2.4.0 over 2.3.9 is
        // true, while an equal version or a downgrade keeps the saved registration.
        boolean isCurrentGreater=false;

        if (currMajor > lastMajor) {
            isCurrentGreater=true;
        } else if (currMajor == lastMajor) {
            if (currMinor > lastMinor) {
                isCurrentGreater=true;
            } else if (currMinor == lastMinor) {
                if (currSubsys > lastSubsys) {
                    isCurrentGreater=true;
                }
            }
        }
        return isCurrentGreater;
    }

    /*
    Small wrapper to return the registered version number (not app version number)
    @return
     */
    private String getRegistrationVersion() {
        String regVer = CLibraryPushHlpr.getInstance().getRegisteredVersion();
        if (GenHlpr.getInstance().isStrEmpty(regVer)) {
            LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Gcm Registration VERSION not found.");
            return "";
        }
        LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Gcm Reg Version: " + regVer);
        return regVer;
    }

    /*
    Checks for an existing stored registration, empty if none
    @return
     */
    private String getRegistrationId() {
        String regId = CLibraryPushHlpr.getInstance().getPushToken();
        if (GenHlpr.getInstance().isStrEmpty(regId)) {
            LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Gcm Registration not found.");
            return "";
        }
        LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Gcm Reg Id: " + regId);
        return regId;
    }

}
