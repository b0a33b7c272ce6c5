/*
 * Runs a phone dialer screen with a keypad and an optional contacts list that replaces the keypad
 * once READ_CONTACTS is granted. Each key appends one character to the number field, and
 * PhoneFormaterWatcher rewrites that text: it consumes the letter keys B, C, P and S as commands,
 * formats what remains, and for P passes the number to makeCall. makeCall checks the stored device
 * number and the dialed number, saves the number, requests phone permissions and then starts
 * CallHandlerAct. In the contacts view, each search edit restarts ContactsLoader, whose background
 * cursor is swapped into ContactsCursorAdapter, and each row's call button also goes through
 * makeCall.
 */
package com.melmeza.vip.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContentResolverCompat;
import androidx.core.os.CancellationSignal;
import androidx.core.os.OperationCanceledException;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.melmeza.clibrary.helpers.CursorHlpr;
import com.melmeza.clibrary.helpers.DeviceHlpr;
import com.melmeza.clibrary.helpers.GenHlpr;
import com.melmeza.clibrary.helpers.PhoneNumberFormatter;
import com.melmeza.clibrary.prefs.PrefsHlpr;
import com.melmeza.vip.R;
import com.melmeza.vip.activities.CallHandlerAct;
import com.melmeza.vip.activities.MainAct;
import com.melmeza.vip.app.VipAppHlpr;
import com.melmeza.vip.domain.shared.ExtensionFunctionsKt;
import com.melmeza.vip.domain.shared.PermissionManager;
import com.melmeza.vip.hlpr.ContactNameLookupHlpr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhoneFrag extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

  private static final String KEYPAD_0_BUTTON_VALUE = "0";
  private static final String KEYPAD_1_BUTTON_VALUE = "1";
  private static final String KEYPAD_2_BUTTON_VALUE = "2";
  private static final String KEYPAD_3_BUTTON_VALUE = "3";
  private static final String KEYPAD_4_BUTTON_VALUE = "4";
  private static final String KEYPAD_5_BUTTON_VALUE = "5";
  private static final String KEYPAD_6_BUTTON_VALUE = "6";
  private static final String KEYPAD_7_BUTTON_VALUE = "7";
  private static final String KEYPAD_8_BUTTON_VALUE = "8";
  private static final String KEYPAD_9_BUTTON_VALUE = "9";
  /**
   * The letter keys B, C, P and S are never dialed; they are appended like digits and then
   * stripped out of the text by PhoneFormaterWatcher, which runs the command each one stands for.
   */
  private static final String KEYPAD_BACK_BUTTON_VALUE = "B";
  private static final String KEYPAD_CLEAR_BUTTON_VALUE = "C";
  private static final String KEYPAD_HASH_BUTTON_VALUE = "#";
  private static final String KEYPAD_PHONE_BUTTON_VALUE = "P";
  private static final String KEYPAD_PLUS_BUTTON_VALUE = "+";
  private static final String KEYPAD_SETTINGS_BUTTON_VALUE = "S";
  private static final String KEYPAD_STAR_BUTTON_VALUE = "*";
  private static final String INVALID_TARGET_NUMBER_MESSAGE = "Please check the Number dialed?\nThen try again.";
  private static final String NO_DEVICE_NUMBER_MESSAGE = "Please set Device Number.\nThen try again.";
  /**
   * Bundle key that carries the search text from PhoneContactsSearchWatcher to ContactsLoader;
   * when the loader args are null, the load is unfiltered.
   */
  private static final String SEARCH_CONTACTS_ARG_KEY = "SEARCH_CONTACTS_ARG_KEY";

  private View mPhoneLayout = null;
  private EditText mPhoneText = null;
  private TextView mNameView = null;
  private VipAppHlpr mVipAppHlpr = null;
  private final PhoneFormaterWatcher mPhoneFormaterWatcher = new PhoneFormaterWatcher();
  private AlertDialog mAlertDialog = null;
  private RelativeLayout mContactsLayout = null;
  private LinearLayout mDialerLayout = null;
  private ContactsCursorAdapter mCursorAdapter = null;
  private ProgressBar mLoading = null;
  private Loader<Cursor> mLoader = null;
  /**
   * Stays false until READ_CONTACTS is granted through the contacts button; it gates both the
   * contact name lookup in updateNameView and the loader start in onActivityCreated.
   */
  private Boolean isContactLookupEnabled = false;
  private EditText contactsSearch;
  private PermissionManager permissionManager;

  public PhoneFrag() {

  }

  /**
   * Permissions requested before every outgoing call; the instance initializer below fills the
   * array once per fragment instance.
   */
  private final String[] phonePermissions;

  {
    List<String> permissions = new ArrayList<>();

    permissions.add(Manifest.permission.READ_PHONE_STATE);
    permissions.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
    permissions.add(Manifest.permission.CALL_PHONE);

    // SDK_INT greater than Q means API levels after Android 10, so READ_PHONE_NUMBERS is only
    // requested on those releases.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
      permissions.add(Manifest.permission.READ_PHONE_NUMBERS);
    }

    phonePermissions = permissions.toArray(new String[0]);
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mVipAppHlpr = (VipAppHlpr) VipAppHlpr.getInstance();
    mPhoneLayout = inflater.inflate(R.layout.phone_frag_layout, container, false);

    mPhoneText = mPhoneLayout.findViewById(R.id.phone_frag_layout_edit_text);
    // The last dialed number is restored before the formatting watcher is attached, so the
    // restored text is not reformatted and cannot act as a command key.
    mPhoneText.setText(PrefsHlpr.getInstance().getPrefs().getString("PREFS_LAST_DIALED_TARGET_NUMBER_STRING", ""));
    mPhoneText.addTextChangedListener(mPhoneFormaterWatcher);
    mNameView = mPhoneLayout.findViewById(R.id.phone_frag_layout_name_view);
    updateNameView();
    initBtns();

    mContactsLayout = (RelativeLayout) mPhoneLayout.findViewById(R.id.phone_frag_layout_contacts);
    // The screen always opens in keypad mode, with the contacts panel hidden.
    mContactsLayout.setVisibility(View.GONE);
    mDialerLayout = (LinearLayout) mPhoneLayout.findViewById(R.id.phone_frag_layout_dialer);
    mDialerLayout.setVisibility(View.VISIBLE);

    permissionManager = new PermissionManager();
    permissionManager.addPermission(Manifest.permission.READ_CONTACTS);

    ImageButton mContacts = mPhoneLayout.findViewById(R.id.phone_frag_layout_contacts_btn);
    mContacts.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // Once lookup is enabled, later taps only switch panels; otherwise the permission is
        // requested and the lookup is set up only in the grant callback.
        if (isContactLookupEnabled) {
          showContacts(true);
        } else {
          permissionManager.checkAndRequestPermissions(PhoneFrag.this, new String[]{
              Manifest.permission.READ_CONTACTS
          }, () -> {
            enableContactsLookup();
            showContacts(true);
            return null;
          });
        }
      }

    });

    ImageButton mContactsDialer = mPhoneLayout.findViewById(R.id.phone_frag_layout_contacts_dialer_btn);
    mContactsDialer.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        showContacts(false);
      }

    });
    mLoading = (ProgressBar) mPhoneLayout.findViewById(R.id.phone_frag_layout_contacts_loading);

    return mPhoneLayout;
  }

  /**
   * Sets up the contacts search field, refresh button and list adapter; it runs once, after
   * READ_CONTACTS is granted.
   */
  private void enableContactsLookup() {
    isContactLookupEnabled = true;
    contactsSearch = mPhoneLayout.findViewById(R.id.phone_frag_layout_search_text);
    PhoneContactsSearchWatcher mPhoneContactsSearchWatcher = new PhoneContactsSearchWatcher(PhoneFrag.this);
    contactsSearch.addTextChangedListener(mPhoneContactsSearchWatcher);
    ImageButton mContactsRefresh = mPhoneLayout.findViewById(R.id.phone_frag_layout_contacts_refresh_btn);
    mContactsRefresh.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {

        contactsSearch.setText("");
      }
    });
    // The adapter starts with no cursor; onLoadFinished supplies one.
    mCursorAdapter = new ContactsCursorAdapter(getActivity(), null, 0);
    setListAdapter(mCursorAdapter);
    // Setting the search text fires PhoneContactsSearchWatcher, which restarts the loader with
    // null args and so loads every contact that has a phone number.
    contactsSearch.setText("");
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    // PermissionManager handles the results of requests it made itself; any other result is passed
    // on to the default handling.
    if (!permissionManager.onPermissionResult(requestCode, permissions, grantResults)) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {

    super.onActivityCreated(savedInstanceState);

    if (isContactLookupEnabled) {
      showLoadingContacts(true);
      // initLoader reuses a loader with id 0 if one exists, so this only starts a load when none
      // is running for this fragment.
      mLoader = getLoaderManager().initLoader(0, null, this);
    }
  }

  private void showContacts(boolean show) {

    if (show) {
      mContactsLayout.setVisibility(View.VISIBLE);
      mDialerLayout.setVisibility(View.GONE);
    } else {
      mContactsLayout.setVisibility(View.GONE);
      mDialerLayout.setVisibility(View.VISIBLE);

    }
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {

    // args is null for an unfiltered load, or holds the search text under SEARCH_CONTACTS_ARG_KEY.
    return (new ContactsLoader(getActivity(), args));
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

    showLoadingContacts(false);
    // swapCursor does not close the old cursor; the CursorLoader owns and closes the cursors it
    // delivers.
    mCursorAdapter.swapCursor(cursor);
    getListView().setFastScrollEnabled(true);
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {

    // Drops the adapter's reference so the loader can release the cursor.
    mCursorAdapter.swapCursor(null);
  }

  /**
   * While loading, only the progress bar shows; afterwards the list shows, and the list's empty
   * view appears only if the adapter is missing or has no rows.
   */
  private void showLoadingContacts(boolean show) {

    if (show) {
      mLoading.setVisibility(View.VISIBLE);
      getListView().getEmptyView().setVisibility(View.GONE);
      getListView().setVisibility(View.GONE);
    } else {
      mLoading.setVisibility(View.GONE);
      getListView().setVisibility(View.VISIBLE);

      if (mCursorAdapter == null || mCursorAdapter.isEmpty()) {
        getListView().getEmptyView().setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Public hook that refreshes the label after the stored device number changes.
   */
  public void vipNumberReset() {

    updateNameView();
  }

  /**
   * Shows the matched contact name only if lookup is enabled, the field is non-empty and a name is
   * found; in every other case it shows "Calling from" with the stored device number in display
   * form.
   */
  private void updateNameView() {

    final String calledNumber = mPhoneText.getText().toString();

    if (GenHlpr.getInstance().isStrEmpty(calledNumber) || !isContactLookupEnabled) {
      mNameView.setText(String.format("Calling from %s", ExtensionFunctionsKt.toDisplayPhoneNumber(getStoredVipNumber())));
    } else {
      final String contactName = ContactNameLookupHlpr.lookupContactName(getActivity(), calledNumber);
      if (!GenHlpr.getInstance().isStrEmpty(contactName)) {
        mNameView.setText(contactName);
      } else {
        mNameView.setText(String.format("Calling from %s", ExtensionFunctionsKt.toDisplayPhoneNumber(getStoredVipNumber())));
      }
    }
  }

  private String getStoredVipNumber() {
    return PrefsHlpr.getInstance().getEncPrefsStr("pref_enc_vip_number_key");
  }

  @Override
  public void onResume() {

    super.onResume();
  }

  private void initBtns() {

    // Every key gets the same background resource from the app helper.
    int backgroundResId = mVipAppHlpr.getBackgroundResId();
    ImageButton ib1 = mPhoneLayout.findViewById(R.id.phone_frag_layout_keypad_1_btn);
    ib1.setBackgroundResource(backgroundResId);
    ib1.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // Each digit key rebuilds the text as the old text plus one character; the watcher then
        // reformats the whole string and moves the cursor to the end.
        mPhoneText.setText(String.format("%s%s", mPhoneText.getText(), KEYPAD_1_BUTTON_VALUE));
      }

    });

    ImageButton ib2 = mPhoneLayout.findViewById(R.id.phone_frag_layout_keypad_2_btn);
    ib2.setBackgroundResource(backgroundResId);
    ib2.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        mPhoneText.setText(String.format("%s%s", mPhoneText.getText(), KEYPAD_2_BUTTON_VALUE));
      }
    });

    ImageButton ib3 = mPhoneLayout.findViewById(R.id.phone_frag_layout_keypad_3_btn);
    ib3.setBackgroundResource(backgroundResId);
    ib3.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        mPhoneText.setText(String.format("%s%s", mPhoneText.getText(), KEYPAD_3_BUTTON_VALUE));
      }
    });

    ImageButton ib4 = mPhoneLayout.findViewById(R.id.phone_frag_layout_keypad_4_btn);
    ib4.setBackgroundResource(backgroundResId);
    ib4.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        mPhoneText.setText(String.format("%s%s", mPhoneText.getText(), KEYPAD_4_BUTTON_VALUE));
      }
    });

    ImageButton ib5 = mPhoneLayout.findViewById(R.id.phone_frag_layout_keypad_5_btn);
    ib5.setBackgroundResource(backgroundResId);
    ib5.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        mPhoneText.setText(String.format("%s%s", mPhoneText.getText(), KEYPAD_5_BUTTON_VALUE));
      }
    });

    ImageButton ib6 = mPhoneLayout.findViewById(R.id.phone_frag_layout_keypad_6_btn);
    ib6.setBackgroundResource(backgroundResId);
    ib6.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        mPhoneText.setText(String.format("%s%s", mPhoneText.getText(), KEYPAD_6_BUTTON_VALUE));
      }
    });

    ImageButton ib7 = mPhoneLayout.findViewById(R.id.phone_frag_layout_keypad_7_btn);
    ib7.setBackgroundResource(backgroundResId);
    ib7.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        mPhoneText.setText(String.format("%s%s", mPhoneText.getText(), KEYPAD_7_BUTTON_VALUE));
      }
    });

    ImageButton ib8 = mPhoneLayout.findViewById(R.id.phone_frag_layout_keypad_8_btn);
    ib8.setBackgroundResource(backgroundResId);
    ib8.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        mPhoneText.setText(String.format("%s%s", mPhoneText.getText(), KEYPAD_8_BUTTON_VALUE));
      }
    });

    ImageButton ib9 = mPhoneLayout.findViewById(R.id.phone_frag_layout_keypad_9_btn);
    ib9.setBackgroundResource(backgroundResId);
    ib9.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        mPhoneText.setText(String.format("%s%s", mPhoneText.getText(), KEYPAD_9_BUTTON_VALUE));
      }
    });

    ImageButton ibStar = mPhoneLayout.findViewById(R.id.phone_frag_layout_keypad_star_btn);
    ibStar.setBackgroundResource(backgroundResId);
    ibStar.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        mPhoneText.setText(String.format("%s%s", mPhoneText.getText(), KEYPAD_STAR_BUTTON_VALUE));
      }
    });

    ImageButton ib0 = mPhoneLayout.findViewById(R.id.phone_frag_layout_keypad_0_btn);
    ib0.setBackgroundResource(backgroundResId);
    ib0.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        mPhoneText.setText(String.format("%s%s", mPhoneText.getText(), KEYPAD_0_BUTTON_VALUE));
      }
    });

    // A long press on 0 appends "+" instead, and returning true keeps the normal click from also
    // adding a 0.
    ib0.setOnLongClickListener(new View.OnLongClickListener() {

      @Override
      public boolean onLongClick(View v) {

        mPhoneText.setText(String.format("%s%s", mPhoneText.getText(), KEYPAD_PLUS_BUTTON_VALUE));
        return true;
      }
    });

    ImageButton ibHash = mPhoneLayout.findViewById(R.id.phone_frag_layout_keypad_hash_btn);
    ibHash.setBackgroundResource(backgroundResId);
    ibHash.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        mPhoneText.setText(String.format("%s%s", mPhoneText.getText(), KEYPAD_HASH_BUTTON_VALUE));
      }
    });

    ImageButton ibSettings = mPhoneLayout.findViewById(R.id.phone_frag_layout_keypad_settings_btn);
    ibSettings.setBackgroundResource(backgroundResId);
    ibSettings.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // Appends S, which the watcher strips before opening settings in the host activity.
        mPhoneText.setText(String.format("%s%s", mPhoneText.getText(), KEYPAD_SETTINGS_BUTTON_VALUE));
      }
    });

    ImageButton ibPhone = mPhoneLayout.findViewById(R.id.phone_frag_layout_keypad_phone_btn);
    ibPhone.setBackgroundResource(backgroundResId);
    ibPhone.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // Appends P, which the watcher strips before dialing the current text.
        mPhoneText.setText(String.format("%s%s", mPhoneText.getText(), KEYPAD_PHONE_BUTTON_VALUE));
      }
    });

    ImageButton ibBack = mPhoneLayout.findViewById(R.id.phone_frag_layout_keypad_back_btn);
    ibBack.setBackgroundResource(backgroundResId);
    ibBack.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // Appends B; the watcher removes it together with the character before it, so it acts as
        // backspace.
        mPhoneText.setText(String.format("%s%s", mPhoneText.getText(), KEYPAD_BACK_BUTTON_VALUE));
      }
    });

    ibBack.setOnLongClickListener(new View.OnLongClickListener() {

      @Override
      public boolean onLongClick(View v) {

        // A long press on back appends C, which the watcher turns into clearing the whole field.
        mPhoneText.setText(String.format("%s%s", mPhoneText.getText(), KEYPAD_CLEAR_BUTTON_VALUE));
        return true;
      }

    });

  }

  /**
   * Checks run in this order: device number set, dialed number non-empty, dialed number valid;
   * only then are phone permissions requested, and the call starts only if they are granted.
   */
  private void makeCall(final String number) {

    if (DeviceHlpr.getInstance().getIsDeviceNumberValid()) {
      // The number is saved before it is checked, so an empty or invalid number also becomes the
      // text restored on the next onCreateView.
      PrefsHlpr.getInstance().putStr("PREFS_LAST_DIALED_TARGET_NUMBER_STRING", number);
      // An empty number ends here with no dialog and no call.
      if (!GenHlpr.getInstance().isStrEmpty(number)) {
        if (PhoneNumberFormatter.getInstance().isValidNumber(number)) {
          // Clears any contact search, which also restarts the unfiltered contacts load.
          if (contactsSearch != null) {
            contactsSearch.setText("");
          }

          permissionManager.checkAndRequestPermissions(PhoneFrag.this, phonePermissions, () -> {
            sendCallIntent(number);
            return null;
          });
        } else {
          mAlertDialog = new AlertDialog.Builder(getActivity()).setMessage(INVALID_TARGET_NUMBER_MESSAGE).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

              dialog.dismiss();
            }
          }).create();
          mAlertDialog.show();
        }
      }

    } else {
      // With no valid device number, the dialog's Ok button sends the user to settings; the cast
      // assumes the host activity is MainAct.
      mAlertDialog = new AlertDialog.Builder(getActivity()).setMessage(NO_DEVICE_NUMBER_MESSAGE).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

          dialog.dismiss();
          ((MainAct) getActivity()).messagesFragmentOnSettingsClick();
        }
      }).create();

      mAlertDialog.show();

    }
  }

  /**
   * Hands the number to CallHandlerAct with the direct-dial flag set; NEW_TASK lets it start from
   * the context returned by getContext().
   */
  private void sendCallIntent(String number) {

    try {
      Intent intent = new Intent(getContext(), CallHandlerAct.class);
      intent.putExtra("PREFS_LAST_OUTGOING_DIALING_NUMBER", number);
      intent.putExtra("PREFS_DIRECT_DIAL_VIP_NUMBER_BOOLEAN", true);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      // If the fragment is detached, getContext() returns null, the NullPointerException is caught
      // below, and no call is placed.
      getContext().startActivity(intent);

    } catch (NullPointerException e) {

    }
  }

  @Override
  public void onDestroy() {

    super.onDestroy();
    // Dismissing the dialog here keeps a dialog from outliving the fragment.
    if (mAlertDialog != null) {
      mAlertDialog.dismiss();
    }
  }

  /**
   * Turns the keypad's letter keys into actions and reformats the number after every edit of
   * mPhoneText.
   */
  private class PhoneFormaterWatcher implements TextWatcher {
    /**
     * Every setText inside afterTextChanged fires this watcher again; this flag makes those nested
     * calls return at once.
     */
    private boolean isInAfterTextChanged;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      // not used
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // not used
    }

    @Override
    public synchronized void afterTextChanged(Editable s) {
      if (!isInAfterTextChanged) {
        boolean needFormat = true;
        isInAfterTextChanged = true;
        String text = s.toString();
        // Backspace example: "5551B" becomes "5551" and then "555". Every B is removed, but only
        // one more character is dropped.
        if (text.contains(KEYPAD_BACK_BUTTON_VALUE)) {
          text = text.replace(KEYPAD_BACK_BUTTON_VALUE, "");
          int length = text.length();
          if (length > 0) {
            text = text.substring(0, length - 1);
          }
        }
        // C is checked after B has been handled and wins over P and S; the field is emptied and
        // not formatted.
        if (text.contains(KEYPAD_CLEAR_BUTTON_VALUE)) {
          text = "";
          needFormat = false;
        } else if (text.contains(KEYPAD_PHONE_BUTTON_VALUE)) {
          text = text.replace(KEYPAD_PHONE_BUTTON_VALUE, "");
          mPhoneText.setText(text);
          mPhoneText.setSelection(text.length());
          makeCall(text);
          needFormat = false;
        } else if (text.contains(KEYPAD_SETTINGS_BUTTON_VALUE)) {
          text = text.replace(KEYPAD_SETTINGS_BUTTON_VALUE, "");
          ((MainAct) getActivity()).messagesFragmentOnSettingsClick();
          needFormat = false;
        }

        if (needFormat) {
          text = PhoneNumberFormatter.getInstance().getPhoneNumberDisplay(text);
        }

        mPhoneText.setText(text);
        mPhoneText.setSelection(text.length()); // put the cursor at the end.
        int length = text.length();
        // The contact name lookup waits until the text has at least 9 characters, counting any
        // separators added by formatting, so it is not run on every early key press.
        if (length >= 9) {
          updateNameView();
        }
        isInAfterTextChanged = false;
      }
    }
  }

  /**
   * Binds the four-column rows built by ContactsLoader: id, name, formatted number and type label.
   */
  private class ContactsCursorAdapter extends CursorAdapter {

    ContactsCursorAdapter(Context context, Cursor c, int flags) {

      super(context, c, flags);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

      final CursorHlpr cursorHlpr = CursorHlpr.getInstance();
      final TextView nameView = view.findViewById(R.id.phone_frag_contacts_layout_row_name);
      nameView.setText(cursorHlpr.getStringValue(cursor, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

      final TextView numberView = view.findViewById(R.id.phone_frag_contacts_layout_row_number);
      final String number = cursorHlpr.getStringValue(cursor, ContactsContract.CommonDataKinds.Phone.NUMBER);
      numberView.setText(number);

      final TextView numberTypeView = view.findViewById(R.id.phone_frag_contacts_layout_row_number_type);
      // The TYPE column holds the label text made by getTypeLabel in the loader, not the numeric
      // type, so it is shown as is.
      numberTypeView.setText(cursorHlpr.getStringValue(cursor, ContactsContract.CommonDataKinds.Phone.TYPE));

      ImageButton mContactsCall = view.findViewById(R.id.phone_frag_contacts_layout_row_call_btn);
      // A new listener is set on each bind because row views are reused; it captures this row's
      // formatted number.
      mContactsCall.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {

          makeCall(number);
        }
      });
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

      return LayoutInflater.from(context).inflate(R.layout.phone_frag_contacts_layout_row, parent, false);
    }
  }

  /**
   * Restarts the contacts load after each edit of the search field, with or without a filter.
   */
  private class PhoneContactsSearchWatcher implements TextWatcher {
    private final PhoneFrag mPhoneFrag;

    PhoneContactsSearchWatcher(PhoneFrag phoneFrag) {
      mPhoneFrag = phoneFrag;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      // not used
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // not used
    }

    @Override
    public synchronized void afterTextChanged(Editable s) {

      final String key = s.toString();
      if (mLoader != null) {
        // Cancels the load in progress so a slow query for older text cannot finish after the
        // newer one.
        mLoader.cancelLoad();
      }

      // Non-empty text is passed as the filter; empty text restarts with null args, which loads
      // every contact that has a phone number.
      if (!GenHlpr.getInstance().isStrEmpty(key)) {
        showLoadingContacts(true);
        Bundle args = new Bundle();
        args.putString(SEARCH_CONTACTS_ARG_KEY, s.toString());
        // restartLoader drops the current loader and builds a new one through onCreateLoader with
        // these args.
        mLoader = getLoaderManager().restartLoader(0, args, mPhoneFrag);
      } else {
        showLoadingContacts(true);
        mLoader = getLoaderManager().restartLoader(0, null, mPhoneFrag);
      }
    }
  }

  /**
   * Builds, off the main thread, one flat cursor of contact phone numbers: one contacts query,
   * then one phone-number query per contact, with duplicates removed across all contacts.
   */
  public static class ContactsLoader extends CursorLoader {

    /**
     * Registered on each returned cursor so that a change to contacts forces a reload.
     */
    private final Loader.ForceLoadContentObserver mObserver = new Loader.ForceLoadContentObserver();
    private final Bundle mArgs;
    /**
     * Set only while a query runs and guarded by this object's lock, so cancelLoadInBackground can
     * abort that query from another thread.
     */
    private CancellationSignal mCancellationSignal;

    ContactsLoader(Context context, Bundle args) {

      super(context);
      mArgs = args;
    }

    @Override
    public Cursor loadInBackground() {

      synchronized (this) {
        // A cancel that arrives before any query starts ends the load here.
        if (isLoadInBackgroundCanceled()) {
          throw new OperationCanceledException();
        }
        mCancellationSignal = new CancellationSignal();
      }

      try {
        final String[] newProjection = new String[]{
            ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE
        };

        // Output columns match the names ContactsCursorAdapter reads; the cursor is returned empty
        // if no rows are added.
        MatrixCursor newCursor = new MatrixCursor(newProjection);

        final String[] projection = new String[]{
            ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME
        };

        // By default, only contacts flagged as having at least one phone number are listed.
        String selection = String.format("%s = 1", ContactsContract.Contacts.HAS_PHONE_NUMBER);
        String[] selectionArgs = null;

        final String key;
        if (mArgs != null) {
          key = mArgs.getString(SEARCH_CONTACTS_ARG_KEY);
        } else {
          key = null;
        }
        // A key containing digits filters by phone number below, not by contact name
        if (!GenHlpr.getInstance().isStrEmpty(key) && !key.matches(".*\\d+.*")) {
          // A key with no digits filters by name, for example "ann" becomes DISPLAY_NAME LIKE
          // "%ann%". A key with any digit keeps every contact and filters each one's numbers
          // below.
          selection = String.format("%s = 1 AND %s LIKE ?", ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.DISPLAY_NAME);
          selectionArgs = new String[]{
              "%" + key + "%"
          };
        }
        // Sorting contacts by name here sets the row order, because rows are added contact by
        // contact.
        Cursor cursor = ContentResolverCompat.query(getContext().getContentResolver(), ContactsContract.Contacts.CONTENT_URI, projection, selection, selectionArgs, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC", mCancellationSignal);

        if (cursor != null) {

          Cursor dataCursor = null;
          try {
            int count = cursor.getCount();
            if (count > 0) {

              final CursorHlpr cursorHlpr = CursorHlpr.getInstance();
              // Tracks formatted numbers already added, so a number shared by two contacts is
              // listed only under the first one in name order.
              final HashMap<String, String> numberMap = new HashMap<>();

              while (cursor.moveToNext()) {

                final String[] dataProjection = new String[]{
                    ContactsContract.Data._ID, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.LABEL
                };

                // Restricts data rows to this contact's phone entries; other data kinds are
                // skipped by the MIME type.
                String dataSelection = String.format("%s = ? AND %s = ?", ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.MIMETYPE);
                final long contactID = cursorHlpr.getLongValue(cursor, ContactsContract.Contacts._ID);

                String[] dataSelectionArgs = new String[]{
                    String.valueOf(contactID), ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                };

                if (!GenHlpr.getInstance().isStrEmpty(key) && key.matches(".*\\d+.*")) {

                  // Digit example: key "55" keeps only numbers whose stored text contains "55".
                  // The match runs on the stored text, not on the formatted form.
                  dataSelection = String.format("%s = ? AND %s = ? AND %s LIKE ?", ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.MIMETYPE, ContactsContract.CommonDataKinds.Phone.NUMBER);

                  dataSelectionArgs = new String[]{
                      String.valueOf(contactID), ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "%" + key + "%"
                  };

                }

                // Passing the signal lets a cancel abort this per-contact query as well.
                dataCursor = ContentResolverCompat.query(getContext().getContentResolver(), ContactsContract.Data.CONTENT_URI, dataProjection, dataSelection, dataSelectionArgs, ContactsContract.CommonDataKinds.Phone.NUMBER + " COLLATE LOCALIZED ASC", mCancellationSignal);

                count = dataCursor.getCount();
                if (count > 0) {

                  while (dataCursor.moveToNext()) {

                    final String phoneNumber = cursorHlpr.getStringValue(dataCursor, ContactsContract.CommonDataKinds.Phone.NUMBER);
                    if (!GenHlpr.getInstance().isStrEmpty(phoneNumber)) {

                      String formatedPhoneNumber = PhoneNumberFormatter.getInstance().getPhoneNumberDisplay(phoneNumber);

                      if (!numberMap.containsKey(formatedPhoneNumber)) {
                        final String numberLabel = cursorHlpr.getStringValue(dataCursor, ContactsContract.CommonDataKinds.Phone.LABEL);
                        // getTypeLabel turns the numeric type into display text, using the stored
                        // LABEL when the type is custom.
                        final CharSequence numberLabelText = ContactsContract.CommonDataKinds.Phone.getTypeLabel(getContext().getResources(), cursorHlpr.getIntValue(dataCursor, ContactsContract.CommonDataKinds.Phone.TYPE), numberLabel);
                        newCursor.addRow(new Object[]{
                            contactID, cursorHlpr.getStringValue(cursor, ContactsContract.Contacts.DISPLAY_NAME), formatedPhoneNumber, numberLabelText
                        });
                        numberMap.put(formatedPhoneNumber, formatedPhoneNumber);
                      }
                    }
                  }
                }

                // Each contact's data cursor is closed before the next contact is queried, so at
                // most one is open at a time.
                dataCursor.close();
              }
            }

            // Attaches the loader's observer to the returned cursor, which hears of contact changes.
            newCursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.Contacts.CONTENT_URI);
            newCursor.registerContentObserver(mObserver);

            cursor.close();
          } catch (RuntimeException ex) {
            if (dataCursor != null) {
              dataCursor.close();
            }
            cursor.close();
            throw ex;
          }

        }

        // If the contacts query returns null, an empty cursor with no observer is returned.
        return newCursor;

      } finally {
        synchronized (this) {
          // Cleared after every run, whether it succeeded, failed or was cancelled, so a later
          // cancel cannot reach a finished query.
          mCancellationSignal = null;
        }
      }
    }

    @Override
    public void cancelLoadInBackground() {

      // The base class marks the load as cancelled first; the signal then aborts any query that is
      // already running.
      super.cancelLoadInBackground();
      synchronized (this) {
        if (mCancellationSignal != null) {
          mCancellationSignal.cancel();
        }
      }
    }
  }
}
