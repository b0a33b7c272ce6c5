package com.melmeza.clibrary.logs;

import android.content.Intent;
import android.util.Log;

import com.melmeza.clibrary.api.services.CLibraryApiRecordErrorService;
import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.enums.Debug;
import com.melmeza.clibrary.helpers.JSONHlpr;
import com.melmeza.clibrary.models.CLibraryAppInfo;

import java.util.ArrayList;

/**
 * Writes errors and debug messages to logcat and forwards them as JSON to
 * CLibraryApiRecordErrorService.
 */
public class LogHlpr {
    //instance var
    private static LogHlpr mInstance;
    /**
     * Static and set only by the constructor, so all logging uses the app info captured on the
     * first getInstance call.
     */
    private static CLibraryAppInfo mAppInfo;

    /**
     * Get LogHlpr object
     *
     * @return LogHlpr object
     */
    public static LogHlpr getInstance() {
        // Created lazily without synchronization. The app info is read from the app at this point.
        if (mInstance == null)
            mInstance = new LogHlpr(CLibraryAppHlpr.getInstance().getApp().getAppInfo());
        return mInstance;
    }

    /**
     * Constructor
     *
     * @param pAppInfo App Info
     */
    private LogHlpr(CLibraryAppInfo pAppInfo) {
        mAppInfo = pAppInfo;
    }

    /**
     * Log error message
     *
     * @param pTag     Tag of error
     * @param pMessage Error Message
     * @param pExp     Exception object
     * @param pReport  Write the error to the log
     */
    public void logErrorMessage(String pTag, String pMessage, Exception pExp, boolean pReport) {
        // pDontSendError is fixed to false, so this overload always attempts a server report.
        logErrorMessage(pTag, pMessage, pExp, false, pReport);
    }

    /**
     * Log error message
     *
     * @param pTag           Tag of error
     * @param pMessage       Error Message
     * @param pExp           Exception object
     * @param pDontSendError Don't send the error to the web server
     * @param pReport        Write the error to the log
     */
    public void logErrorMessage(String pTag, String pMessage, Exception pExp, boolean pDontSendError, boolean pReport) {
        ArrayList<String> lMessage = new ArrayList<>();
        lMessage.add(pMessage);
        logErrorMessage(pTag, lMessage, pExp, pDontSendError, pReport);
    }

    /**
     * Log error message
     *
     * @param pTag        Tag of error
     * @param pMessage    Error Message
     * @param pErrorCode  Int error code
     * @param pErrorTitle String error title
     * @param pReport     Write the error to the log
     */
    public void logErrorMessage(String pTag, String pMessage, int pErrorCode, String pErrorTitle, boolean pReport) {
        String lLogMessage = JSONHlpr.getInstance().getLogErrorJSONString(pMessage, pErrorCode, pErrorTitle);

        // Logcat output happens when the caller asks for it or when the app's debug override is
        // on.
        if (pReport || mAppInfo.getIsDebugOverride())
            Log.e(pTag, lLogMessage);
        // This overload has no opt-out, so every call attempts a server report.
        recordApiError(lLogMessage, false);
    }

    /**
     * Log error message
     *
     * @param pTag           Tag of error
     * @param pMessage       Error Message
     * @param pExp           Exception object
     * @param pDontSendError Don't send the error to the web server
     * @param pReport        Write the error to the log
     */
    public void logErrorMessage(String pTag, ArrayList<String> pMessage, Exception pExp, boolean pDontSendError, boolean pReport) {
        String lLogMessage = JSONHlpr.getInstance().getLogErrorJSONString(pMessage, pExp, 0);
        if (pReport || mAppInfo.getIsDebugOverride())
            Log.e(pTag, lLogMessage);
        if (!pDontSendError)
            recordApiError(lLogMessage, false);
    }

    /**
     * Record API error
     *
     * @param pErrorMessage     Error message in JSON format
     * @param pFromTClientDebug If this is a remote debug message
     */
    private void recordApiError(String pErrorMessage, boolean pFromTClientDebug) {
        // Reduces to "not both flags": the report is skipped only when don't-send is set and the
        // debug override is on.
        if (!mAppInfo.getIsDontSendToServerErrorLog() || (mAppInfo.getIsDontSendToServerErrorLog() && !mAppInfo.getIsDebugOverride())) {
            String lErrorMessage = JSONHlpr.getInstance().getJsonStrWithAppInfo(pErrorMessage);
            Intent lIntent = new Intent(CLibraryAppHlpr.getInstance().getApp(), CLibraryApiRecordErrorService.class);
            lIntent.putExtra(CLibraryApiRecordErrorService.INTENT_JSON_STR, lErrorMessage);
            lIntent.putExtra(CLibraryApiRecordErrorService.INTENT_IS_DEBUG_BOOLEAN, pFromTClientDebug);
            try {
                // startService can throw IllegalStateException, e.g. while the app is in the
                // background on newer Android. The report is then dropped.
                CLibraryAppHlpr.getInstance().getApp().startService(lIntent);
            } catch (IllegalStateException e) {
                //ignored when the service can't be started
            }
        }
    }

    /**
     * Log debug message
     *
     * @param pTag Tag of error
     * @param pMsg Message
     */
    private void logDebugMessage(String pTag, String pMsg, boolean pIsCrypto, boolean pIsDoDebugRemote) {
        if (mAppInfo.getIsDebug(pIsCrypto) == Debug.Yes)
            Log.d(pTag, pMsg);
        // A forced remote debug message is sent even when remote debug is off. It goes out with
        // the debug flag set to true rather than as an error.
        if (pIsDoDebugRemote || mAppInfo.getIsDebugRemote(pIsCrypto) == Debug.Yes)
            recordApiError(JSONHlpr.getInstance().getRemoteDebugJSONFromMessage(pTag, pMsg).toString(), true);
    }

    /**
     * Log debug message, force debug remote
     *
     * @param pTag Tag of error
     * @param pMsg Message
     */
    public void logDebugMessageForceRemoteDebug(String pTag, String pMsg) {
        logDebugMessage(pTag, pMsg, false, true);
    }

    /**
     * Log debug message
     *
     * @param pTag Tag of error
     * @param pMsg Message
     */
    public void logDebugMessage(String pTag, String pMsg) {
        logDebugMessage(pTag, pMsg, false, false);
    }


    /**
     * Log debug message for crypto
     *
     * @param pTag Tag of error
     * @param pMsg Message
     */
    public void logDebugMessageCrypto(String pTag, String pMsg) {
        // The crypto flag makes the debug lookups skip the stored prefs. This only matters while
        // the cached Debug value is still unset or Unknown.
        logDebugMessage(pTag, pMsg, true, false);
    }
}
