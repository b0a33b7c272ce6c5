/*
 * Edits a phone number in a preference dialog and stores it through the encrypted preference
 * helper instead of the base preference's own storage. Each time the dialog is built,
 * onAddEditTextToDialogView fills the field from mShowNumberText, or from the decrypted existing
 * text when that is empty, formats it for display and attaches a formatting watcher. The change
 * listener then checks the entry: a valid number is stored, shown as the summary and passed to the
 * listener, while an invalid one reopens the dialog with the minimum-length message. setup must
 * run before any edit, since mPrefsKey names the stored value.
 */
package com.melmeza.clibrary.widgets.prefs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.melmeza.clibrary.crypto.Crypto;
import com.melmeza.clibrary.helpers.GenHlpr;
import com.melmeza.clibrary.helpers.PhoneFormaterWatcher;
import com.melmeza.clibrary.helpers.PhoneNumberFormatter;
import com.melmeza.clibrary.logs.LogHlpr;
import com.melmeza.clibrary.models.CLibraryAppInfo;
import com.melmeza.clibrary.prefs.PrefsHlpr;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class PhoneNumberEditTextPref extends EditTextPreference
{
    private static final String LOG_TAG = "PhoneNumberEditTextPref";
    /**
     * Field of the dialog currently shown; it is replaced on every dialog build and stays null
     * until the first one.
     */
    private EditText mVirtualNumber = null;
    /**
     * Number to put in the field when the dialog is next built; empty means fall back to the
     * field's decrypted existing text.
     */
    private String mShowNumberText = null;
    private PhoneFormaterWatcher mPhoneFormaterWatcher = null;
    private Listener mListener = null;
    private String mPrefsKey = null;
    private String mMinLengthMessag = null;
    private View mView;

    public PhoneNumberEditTextPref(Context context) {
        super(context);
        setOnPreferenceChangeListener(getOnPrefChange());
    }
    public PhoneNumberEditTextPref(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOnPreferenceChangeListener(getOnPrefChange());
    }

    public PhoneNumberEditTextPref(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setOnPreferenceChangeListener(getOnPrefChange());
    }

    /**
     * Opens the edit dialog from code with no saved dialog state.
     */
    public void showDialog()
    {
        super.showDialog(null);
    }

    /**
     * prefKey is used both for the encrypted write on a valid change and for restoring the number
     * on cancel.
     */
    public void setup(String prefKey, String minLengthMessag, String viewTitle, Listener listener)
    {
        mListener = listener;
        mPrefsKey = prefKey;
        mMinLengthMessag = minLengthMessag;
        setDialogMessage(viewTitle);
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if ( which == DialogInterface.BUTTON_NEGATIVE && mListener != null )
            mListener.onCancelClick();
        // A cancelled entry is dropped, so later openings show the stored number again.
        if ( which == DialogInterface.BUTTON_NEGATIVE )
            setShowNumber(PrefsHlpr.getInstance().getEncPrefsStr(mPrefsKey));
        super.onClick(dialog, which);
    }

    private Preference.OnPreferenceChangeListener getOnPrefChange()
    {
        return new Preference.OnPreferenceChangeListener()
        {

            @Override
            public boolean onPreferenceChange(Preference fragmentPref, Object fragNewValue)
            {
                // The watcher is attached again on every dialog build, so it is detached here to
                // keep several from stacking on the same field.
                mVirtualNumber.removeTextChangedListener(mPhoneFormaterWatcher);
                String newNumber = (String) fragNewValue;
                if (PhoneNumberFormatter.getInstance().isValidNumber(newNumber))
                {
                    // Returning false below stops the base class from persisting the plain value,
                    // so this encrypted write is where the number is stored.
                    PrefsHlpr.getInstance().putEncPrefsStr(mPrefsKey, newNumber);
                    fragmentPref.setSummary(newNumber);
                    if (mListener != null)
                        mListener.onPhoneNumberUpdate(newNumber);

                    // Keeps the accepted number so the next dialog opens on the new value.
                    setShowNumber(newNumber);


                }
                else
                {
                    // The dialog is reopened with the rejected text and the minimum-length
                    // message, so the user can correct the entry instead of losing it.
                    setDialogMessage(mMinLengthMessag);
                    PhoneNumberEditTextPref.this.show(newNumber);
                }
                return false;
            }
        };
    }

    private void show(String number)
    {
        mShowNumberText = number;
        showDialog(null);
    }

    private void setShowNumber(String number)
    {
        mShowNumberText = number;
    }

    private boolean isBlank(String str)
    {
        return str.trim().isEmpty();
    }

    /**
     * Formats for display with libphonenumber, using US as the default region, so 4155550123
     * becomes (415) 555-0123 in NATIONAL form; blank input comes back unchanged and unparsable
     * input yields null.
     */
    private String toDisplayPhoneNumber(String phoneNumber )
    {
        if (isBlank(phoneNumber) || phoneNumber.isEmpty())
            return phoneNumber;
        Phonenumber.PhoneNumber phoneNumberProto = null;
        try {
             phoneNumberProto = PhoneNumberUtil.getInstance().parse(phoneNumber, "US");
        }
        catch (NumberParseException e) {
            phoneNumber = null;
        }
        return phoneNumberProto != null ?
                PhoneNumberUtil.getInstance().format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL) : phoneNumber;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return super.onGetDefaultValue(a, index);
    }

    @Override
    protected void onAddEditTextToDialogView(View dialogView, EditText editText)
    {
        super.onAddEditTextToDialogView(dialogView, editText);
        mVirtualNumber = editText;
        mPhoneFormaterWatcher = new PhoneFormaterWatcher(mVirtualNumber);
        mVirtualNumber.setInputType(InputType.TYPE_CLASS_PHONE);
        // Empty means no cancelled, rejected or accepted number is pending, so the field's
        // existing text is passed to Crypto.decrypt with the app key and its iteration count.
        if (GenHlpr.getInstance().isStrEmpty(mShowNumberText))
        {
            CLibraryAppInfo appInfo = CLibraryAppInfo.getInstance();
            String encapsulatedNumber = mVirtualNumber.getText().toString() ;
            mShowNumberText = Crypto.decrypt(appInfo.getAppKeyItertations(), encapsulatedNumber, appInfo.getAppKey().toCharArray());

        }
        LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Show Number: " + mShowNumberText);
        mVirtualNumber.setText(toDisplayPhoneNumber(mShowNumberText));
        // Places the cursor at the end of the formatted number.
        mVirtualNumber.setSelection(mVirtualNumber.getText().length());
        // Added after setText so filling in the initial text does not trigger the formatter.
        mVirtualNumber.addTextChangedListener(mPhoneFormaterWatcher);
    }

    @Override
    protected void onBindView(View view)
    {
        super.onBindView(view);
        mView = view;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // Hides the keyboard using the window token of the bound preference row; before onBindView
        // has run there is no view, so nothing is hidden.
        InputMethodManager inputManager = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (mView != null)
            inputManager.hideSoftInputFromWindow(mView.getWindowToken(), 0);
    }

    public interface Listener
    {
        void onPhoneNumberUpdate(String newNumber);
        void onCancelClick();
    }

}
