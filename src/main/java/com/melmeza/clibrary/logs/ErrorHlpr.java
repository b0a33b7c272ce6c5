package com.melmeza.clibrary.logs;

import android.content.Intent;

import com.melmeza.clibrary.activities.ErrorAct;
import com.melmeza.clibrary.app.CLibraryAppHlpr;

import java.util.ArrayList;

/**
 * Shows an error screen (ErrorAct) to the user and, when an exception is passed, logs it through
 * LogHlpr.
 */
public class ErrorHlpr {

    //constants
    public static final String ERROR_SERVICE_UNAVAILABLE_VALUE = "Service Unavailable";
    public static final String ERROR_BAD_NUMBER_VALUE = "bad number";
    public static final String ERROR_BAD_PIN_VALUE = "bad pin";
    public static final String ERROR_ENTER_NAME_VALUE = "enter name";
    /**
     * Extra key under which handleError puts the message list. The activity reading the list must
     * use the same key.
     */
    public static final String INTENT_ERROR_LABEL_KEY = "INT::ERROR_LABEL";

    /**
     * Get ErrorHlpr object
     *
     * @return       ErrorHlpr object
     */
    public static ErrorHlpr getInstance() {
        // Returns a new object on every call. The class holds no state, so no single instance is
        // kept.
        return new ErrorHlpr();
    }

    /**
     * Handle error, log and launch error message if required
     *
     * @param pTag     Tag of error
     * @param pMessage Error message
     */
    public void handleError(String pTag, String pMessage) {
        ArrayList<String> lMessage = new ArrayList<String>();
        lMessage.add(pMessage);
        handleError(pTag, lMessage, null);
    }

    /**
     * Handle error, log and launch error message if required
     *
     * @param pTag     Tag of error
     * @param pMessage Error message
     * @param pExp     exception
     */
    public void handleError(String pTag, String pMessage, Exception pExp) {
        ArrayList<String> lMessage = new ArrayList<String>();
        lMessage.add(pMessage);
        handleError(pTag, lMessage, pExp);
    }

    /**
     * Handle error, log and launch error message if required
     *
     * @param pTag     Tag of error
     * @param pMessage Error message
     * @param pExp     exception
     */
    public void handleError(String pTag, ArrayList<String> pMessage, Exception pExp) {
        Intent lIntent = new Intent(CLibraryAppHlpr.getInstance().getApp(), ErrorAct.class);
        lIntent.putExtra(INTENT_ERROR_LABEL_KEY, pMessage);
        // Needed because the activity is started from the application context rather than from an
        // activity.
        lIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CLibraryAppHlpr.getInstance().getApp().startActivity(lIntent);
        // The error screen opens on every call, but logging and the server report happen only when
        // an exception is passed.
        if (pExp != null)
            LogHlpr.getInstance().logErrorMessage(pTag, pMessage, pExp, false, true);
    }
}
