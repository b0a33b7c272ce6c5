package com.melmeza.clibrary.helpers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.melmeza.clibrary.logs.LogHlpr;

/**
 * Reformats an EditText's phone number as the user types.
 */
public class PhoneFormaterWatcher implements TextWatcher{

    private static final String LOG_TAG = "PhoneFormaterWatcher";

    private EditText mNumberEditText;
    /**
     * Holds the last formatted text. Text equal to it is not formatted again.
     */
    private String mLastNumberText = "";
    // used to determine whether phoneTextWatcher
    // was called by a user event or the formatting event.
    private boolean mIsChanging;  // default to false


    public PhoneFormaterWatcher(EditText numberEditText) {
        mNumberEditText = numberEditText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // not using
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // not using
    }

    /**
     * Called when the text is ready to be formatted
     * by the PhoneNumberFormatter.
     *
     * Only runs once as only will allow once pass at given time.
     * @param s - Editable
     */
    @Override
    public synchronized void afterTextChanged(Editable s) {
        LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Is Changing: " + mIsChanging);
        if (!mIsChanging) {
            // setText below fires afterTextChanged again on the same thread. The flag makes that
            // nested call do nothing, which stops endless recursion.
            mIsChanging = true;

            // getting new number of string
            String strNumber = s.toString();

            // check that phone has changed from the last time, user input or formatting event
            if (!strNumber.equals(mLastNumberText)) {
                // String has changed so format the string
                String strFormattedNumber = PhoneNumberFormatter.getInstance().getPhoneNumberDisplay(strNumber);

                // updating global variable mLastNumberText to the formatted string so the check can be performed against
                // the next time the text changes
                mLastNumberText = strFormattedNumber;

                // setting the PhoneEditText to the formatted string
                mNumberEditText.setText(strFormattedNumber);

                // resetting the cursor position to the end of phone number string
                mNumberEditText.setSelection(strFormattedNumber.length());
            }

            mIsChanging = false;
        }
    }
}
