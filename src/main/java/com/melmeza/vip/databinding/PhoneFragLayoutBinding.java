/*
 * Wraps the inflated phone screen layout and holds a direct, typed reference to each of its views
 * that has an id: the list with its empty-state text, the contacts panel and header, the dialer
 * with its number field and five keypad rows, and the search bar. Both inflate overloads end in
 * bind, which looks up every required child in a fixed order. It either builds the binding with
 * all references filled, or throws naming the first id it could not find. After construction the
 * fields never change, so callers can read them without null checks.
 */
package com.melmeza.vip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmeza.vip.R;

/**
 * Implements ViewBinding so code that works on the interface can call getRoot. Instances come only
 * from inflate or bind, because the constructor is private.
 */
public final class PhoneFragLayoutBinding implements ViewBinding {
  /**
   * The top view of the layout. It is typed as LinearLayout because bind casts the view it
   * receives to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found through the platform id android.R.id.empty rather than an app id, so the layout has to
   * declare it in the android namespace.
   */
  @NonNull
  public final TextView empty;

  /**
   * Also looked up through a platform id, android.R.id.list. It is the second view bind checks, so
   * it is reported only when the empty view was found.
   */
  @NonNull
  public final ListView list;

  /**
   * Container for the contacts panel. The header, loading indicator and buttons below are separate
   * fields, so they can be reached without walking this view's children.
   */
  @NonNull
  public final RelativeLayout phoneFragLayoutContacts;

  @NonNull
  public final ImageButton phoneFragLayoutContactsBtn;

  @NonNull
  public final ImageButton phoneFragLayoutContactsDialerBtn;

  @NonNull
  public final RelativeLayout phoneFragLayoutContactsHeader;

  /**
   * The type comes from this declaration, so bind expects a ProgressBar under this id. A different
   * widget with the same id fails with ClassCastException, not with the missing-view error.
   */
  @NonNull
  public final ProgressBar phoneFragLayoutContactsLoading;

  @NonNull
  public final ImageButton phoneFragLayoutContactsRefreshBtn;

  @NonNull
  public final LinearLayout phoneFragLayoutDialer;

  @NonNull
  public final RelativeLayout phoneFragLayoutDialerHeader;

  /**
   * Declared as a plain View, so any widget type with this id passes bind; a caller needing a
   * specific subtype has to cast it.
   */
  @NonNull
  public final View phoneFragLayoutDivider;

  /**
   * The number-entry field of the dialer, which is distinct from phoneFragLayoutSearchText even
   * though both are EditText.
   */
  @NonNull
  public final EditText phoneFragLayoutEditText;

  /**
   * The ten digit keys are separate fields in digit order 0 to 9, followed by the back, hash,
   * phone, settings and star keys, all typed as ImageButton.
   */
  @NonNull
  public final ImageButton phoneFragLayoutKeypad0Btn;

  @NonNull
  public final ImageButton phoneFragLayoutKeypad1Btn;

  @NonNull
  public final ImageButton phoneFragLayoutKeypad2Btn;

  @NonNull
  public final ImageButton phoneFragLayoutKeypad3Btn;

  @NonNull
  public final ImageButton phoneFragLayoutKeypad4Btn;

  @NonNull
  public final ImageButton phoneFragLayoutKeypad5Btn;

  @NonNull
  public final ImageButton phoneFragLayoutKeypad6Btn;

  @NonNull
  public final ImageButton phoneFragLayoutKeypad7Btn;

  @NonNull
  public final ImageButton phoneFragLayoutKeypad8Btn;

  @NonNull
  public final ImageButton phoneFragLayoutKeypad9Btn;

  @NonNull
  public final ImageButton phoneFragLayoutKeypadBackBtn;

  @NonNull
  public final ImageButton phoneFragLayoutKeypadHashBtn;

  /**
   * Holds the keypad; the five row fields below are its rows. Each row is looked up directly from
   * the root, not through this view.
   */
  @NonNull
  public final LinearLayout phoneFragLayoutKeypadLayout;

  @NonNull
  public final ImageButton phoneFragLayoutKeypadPhoneBtn;

  @NonNull
  public final LinearLayout phoneFragLayoutKeypadRow1;

  @NonNull
  public final LinearLayout phoneFragLayoutKeypadRow2;

  @NonNull
  public final LinearLayout phoneFragLayoutKeypadRow3;

  @NonNull
  public final LinearLayout phoneFragLayoutKeypadRow4;

  @NonNull
  public final LinearLayout phoneFragLayoutKeypadRow5;

  @NonNull
  public final ImageButton phoneFragLayoutKeypadSettingsBtn;

  @NonNull
  public final ImageButton phoneFragLayoutKeypadStarBtn;

  @NonNull
  public final TextView phoneFragLayoutNameView;

  @NonNull
  public final RelativeLayout phoneFragLayoutNumberLayout;

  @NonNull
  public final RelativeLayout phoneFragLayoutSearch;

  @NonNull
  public final EditText phoneFragLayoutSearchText;

  /**
   * Only stores the references it is given and checks none of them; bind has already ensured that
   * each argument is non-null.
   */
  private PhoneFragLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView empty,
      @NonNull ListView list, @NonNull RelativeLayout phoneFragLayoutContacts,
      @NonNull ImageButton phoneFragLayoutContactsBtn,
      @NonNull ImageButton phoneFragLayoutContactsDialerBtn,
      @NonNull RelativeLayout phoneFragLayoutContactsHeader,
      @NonNull ProgressBar phoneFragLayoutContactsLoading,
      @NonNull ImageButton phoneFragLayoutContactsRefreshBtn,
      @NonNull LinearLayout phoneFragLayoutDialer,
      @NonNull RelativeLayout phoneFragLayoutDialerHeader, @NonNull View phoneFragLayoutDivider,
      @NonNull EditText phoneFragLayoutEditText, @NonNull ImageButton phoneFragLayoutKeypad0Btn,
      @NonNull ImageButton phoneFragLayoutKeypad1Btn,
      @NonNull ImageButton phoneFragLayoutKeypad2Btn,
      @NonNull ImageButton phoneFragLayoutKeypad3Btn,
      @NonNull ImageButton phoneFragLayoutKeypad4Btn,
      @NonNull ImageButton phoneFragLayoutKeypad5Btn,
      @NonNull ImageButton phoneFragLayoutKeypad6Btn,
      @NonNull ImageButton phoneFragLayoutKeypad7Btn,
      @NonNull ImageButton phoneFragLayoutKeypad8Btn,
      @NonNull ImageButton phoneFragLayoutKeypad9Btn,
      @NonNull ImageButton phoneFragLayoutKeypadBackBtn,
      @NonNull ImageButton phoneFragLayoutKeypadHashBtn,
      @NonNull LinearLayout phoneFragLayoutKeypadLayout,
      @NonNull ImageButton phoneFragLayoutKeypadPhoneBtn,
      @NonNull LinearLayout phoneFragLayoutKeypadRow1,
      @NonNull LinearLayout phoneFragLayoutKeypadRow2,
      @NonNull LinearLayout phoneFragLayoutKeypadRow3,
      @NonNull LinearLayout phoneFragLayoutKeypadRow4,
      @NonNull LinearLayout phoneFragLayoutKeypadRow5,
      @NonNull ImageButton phoneFragLayoutKeypadSettingsBtn,
      @NonNull ImageButton phoneFragLayoutKeypadStarBtn,
      @NonNull TextView phoneFragLayoutNameView,
      @NonNull RelativeLayout phoneFragLayoutNumberLayout,
      @NonNull RelativeLayout phoneFragLayoutSearch,
      @NonNull EditText phoneFragLayoutSearchText) {
    // Assignment order has no effect, because each field gets exactly one of the distinct
    // parameters.
    this.rootView = rootView;
    this.empty = empty;
    this.list = list;
    this.phoneFragLayoutContacts = phoneFragLayoutContacts;
    this.phoneFragLayoutContactsBtn = phoneFragLayoutContactsBtn;
    this.phoneFragLayoutContactsDialerBtn = phoneFragLayoutContactsDialerBtn;
    this.phoneFragLayoutContactsHeader = phoneFragLayoutContactsHeader;
    this.phoneFragLayoutContactsLoading = phoneFragLayoutContactsLoading;
    this.phoneFragLayoutContactsRefreshBtn = phoneFragLayoutContactsRefreshBtn;
    this.phoneFragLayoutDialer = phoneFragLayoutDialer;
    this.phoneFragLayoutDialerHeader = phoneFragLayoutDialerHeader;
    this.phoneFragLayoutDivider = phoneFragLayoutDivider;
    this.phoneFragLayoutEditText = phoneFragLayoutEditText;
    this.phoneFragLayoutKeypad0Btn = phoneFragLayoutKeypad0Btn;
    this.phoneFragLayoutKeypad1Btn = phoneFragLayoutKeypad1Btn;
    this.phoneFragLayoutKeypad2Btn = phoneFragLayoutKeypad2Btn;
    this.phoneFragLayoutKeypad3Btn = phoneFragLayoutKeypad3Btn;
    this.phoneFragLayoutKeypad4Btn = phoneFragLayoutKeypad4Btn;
    this.phoneFragLayoutKeypad5Btn = phoneFragLayoutKeypad5Btn;
    this.phoneFragLayoutKeypad6Btn = phoneFragLayoutKeypad6Btn;
    this.phoneFragLayoutKeypad7Btn = phoneFragLayoutKeypad7Btn;
    this.phoneFragLayoutKeypad8Btn = phoneFragLayoutKeypad8Btn;
    this.phoneFragLayoutKeypad9Btn = phoneFragLayoutKeypad9Btn;
    this.phoneFragLayoutKeypadBackBtn = phoneFragLayoutKeypadBackBtn;
    this.phoneFragLayoutKeypadHashBtn = phoneFragLayoutKeypadHashBtn;
    this.phoneFragLayoutKeypadLayout = phoneFragLayoutKeypadLayout;
    this.phoneFragLayoutKeypadPhoneBtn = phoneFragLayoutKeypadPhoneBtn;
    this.phoneFragLayoutKeypadRow1 = phoneFragLayoutKeypadRow1;
    this.phoneFragLayoutKeypadRow2 = phoneFragLayoutKeypadRow2;
    this.phoneFragLayoutKeypadRow3 = phoneFragLayoutKeypadRow3;
    this.phoneFragLayoutKeypadRow4 = phoneFragLayoutKeypadRow4;
    this.phoneFragLayoutKeypadRow5 = phoneFragLayoutKeypadRow5;
    this.phoneFragLayoutKeypadSettingsBtn = phoneFragLayoutKeypadSettingsBtn;
    this.phoneFragLayoutKeypadStarBtn = phoneFragLayoutKeypadStarBtn;
    this.phoneFragLayoutNameView = phoneFragLayoutNameView;
    this.phoneFragLayoutNumberLayout = phoneFragLayoutNumberLayout;
    this.phoneFragLayoutSearch = phoneFragLayoutSearch;
    this.phoneFragLayoutSearchText = phoneFragLayoutSearchText;
  }

  /**
   * Returns the LinearLayout type instead of the View that ViewBinding declares, so callers can
   * use LinearLayout methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attach. The root is therefore built without a parent to turn its XML
   * layout attributes into layout params, and the caller has to add it to a container.
   */
  @NonNull
  public static PhoneFragLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoneFragLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false. It only supplies layout params for the root,
    // while the actual attach happens below under the caller's flag.
    View root = inflater.inflate(R.layout.phone_frag_layout, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws NullPointerException.
    // When the flag is false, a null parent is accepted.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the optional attach, so a missing-view failure can leave the root
    // already added to the parent.
    return bind(root);
  }

  /**
   * Accepts a view that was inflated elsewhere, for example by a caller that inflated this layout
   * itself. It returns a fully populated binding or throws.
   */
  @NonNull
  public static PhoneFragLayoutBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block, so after any break it still holds the id whose lookup
    // returned null, and the code after the block can name that id.
    int id;
    // Every failed lookup breaks out of this block, which skips the constructor call and reaches
    // the throw. Only a run in which every lookup succeeds gets to the return.
    missingId: {
      id = android.R.id.empty;
      // findChildViewById searches the descendants of rootView and returns null if the id is
      // absent or rootView is not a ViewGroup; in the second case this very first lookup fails.
      // The result is cast to the variable's type on assignment.
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The lookups from here on use the app's own R ids. Their order fixes which id is reported
      // when several are missing: with both contacts and divider absent, the contacts id is the
      // one named.
      id = R.id.phone_frag_layout_contacts;
      RelativeLayout phoneFragLayoutContacts = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutContacts == null) {
        break missingId;
      }

      id = R.id.phone_frag_layout_contacts_btn;
      ImageButton phoneFragLayoutContactsBtn = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutContactsBtn == null) {
        break missingId;
      }

      id = R.id.phone_frag_layout_contacts_dialer_btn;
      ImageButton phoneFragLayoutContactsDialerBtn = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutContactsDialerBtn == null) {
        break missingId;
      }

      id = R.id.phone_frag_layout_contacts_header;
      RelativeLayout phoneFragLayoutContactsHeader = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutContactsHeader == null) {
        break missingId;
      }

      id = R.id.phone_frag_layout_contacts_loading;
      ProgressBar phoneFragLayoutContactsLoading = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutContactsLoading == null) {
        break missingId;
      }

      id = R.id.phone_frag_layout_contacts_refresh_btn;
      ImageButton phoneFragLayoutContactsRefreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutContactsRefreshBtn == null) {
        break missingId;
      }

      id = R.id.phone_frag_layout_dialer;
      LinearLayout phoneFragLayoutDialer = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutDialer == null) {
        break missingId;
      }

      id = R.id.phone_frag_layout_dialer_header;
      RelativeLayout phoneFragLayoutDialerHeader = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutDialerHeader == null) {
        break missingId;
      }

      // The only lookup with the base View type, so it fails only when the id is absent, never on
      // type.
      id = R.id.phone_frag_layout_divider;
      View phoneFragLayoutDivider = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutDivider == null) {
        break missingId;
      }

      // A view under this id that is not an EditText throws ClassCastException here, before the
      // later lookups run.
      id = R.id.phone_frag_layout_edit_text;
      EditText phoneFragLayoutEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutEditText == null) {
        break missingId;
      }

      // Each keypad key is checked in the same order as the fields, so a layout without a 5 key
      // reports phone_frag_layout_keypad_5_btn even when 6 to 9 are also missing.
      id = R.id.phone_frag_layout_keypad_0_btn;
      ImageButton phoneFragLayoutKeypad0Btn = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutKeypad0Btn == null) {
        break missingId;
      }

      id = R.id.phone_frag_layout_keypad_1_btn;
      ImageButton phoneFragLayoutKeypad1Btn = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutKeypad1Btn == null) {
        break missingId;
      }

      id = R.id.phone_frag_layout_keypad_2_btn;
      ImageButton phoneFragLayoutKeypad2Btn = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutKeypad2Btn == null) {
        break missingId;
      }

      id = R.id.phone_frag_layout_keypad_3_btn;
      ImageButton phoneFragLayoutKeypad3Btn = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutKeypad3Btn == null) {
        break missingId;
      }

      id = R.id.phone_frag_layout_keypad_4_btn;
      ImageButton phoneFragLayoutKeypad4Btn = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutKeypad4Btn == null) {
        break missingId;
      }

      id = R.id.phone_frag_layout_keypad_5_btn;
      ImageButton phoneFragLayoutKeypad5Btn = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutKeypad5Btn == null) {
        break missingId;
      }

      id = R.id.phone_frag_layout_keypad_6_btn;
      ImageButton phoneFragLayoutKeypad6Btn = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutKeypad6Btn == null) {
        break missingId;
      }

      id = R.id.phone_frag_layout_keypad_7_btn;
      ImageButton phoneFragLayoutKeypad7Btn = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutKeypad7Btn == null) {
        break missingId;
      }

      id = R.id.phone_frag_layout_keypad_8_btn;
      ImageButton phoneFragLayoutKeypad8Btn = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutKeypad8Btn == null) {
        break missingId;
      }

      id = R.id.phone_frag_layout_keypad_9_btn;
      ImageButton phoneFragLayoutKeypad9Btn = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutKeypad9Btn == null) {
        break missingId;
      }

      id = R.id.phone_frag_layout_keypad_back_btn;
      ImageButton phoneFragLayoutKeypadBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutKeypadBackBtn == null) {
        break missingId;
      }

      id = R.id.phone_frag_layout_keypad_hash_btn;
      ImageButton phoneFragLayoutKeypadHashBtn = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutKeypadHashBtn == null) {
        break missingId;
      }

      id = R.id.phone_frag_layout_keypad_layout;
      LinearLayout phoneFragLayoutKeypadLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutKeypadLayout == null) {
        break missingId;
      }

      id = R.id.phone_frag_layout_keypad_phone_btn;
      ImageButton phoneFragLayoutKeypadPhoneBtn = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutKeypadPhoneBtn == null) {
        break missingId;
      }

      // The rows are required like every other view. A layout variant with fewer than five rows
      // fails here, at the first missing row id.
      id = R.id.phone_frag_layout_keypad_row1;
      LinearLayout phoneFragLayoutKeypadRow1 = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutKeypadRow1 == null) {
        break missingId;
      }

      id = R.id.phone_frag_layout_keypad_row2;
      LinearLayout phoneFragLayoutKeypadRow2 = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutKeypadRow2 == null) {
        break missingId;
      }

      id = R.id.phone_frag_layout_keypad_row3;
      LinearLayout phoneFragLayoutKeypadRow3 = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutKeypadRow3 == null) {
        break missingId;
      }

      id = R.id.phone_frag_layout_keypad_row4;
      LinearLayout phoneFragLayoutKeypadRow4 = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutKeypadRow4 == null) {
        break missingId;
      }

      id = R.id.phone_frag_layout_keypad_row5;
      LinearLayout phoneFragLayoutKeypadRow5 = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutKeypadRow5 == null) {
        break missingId;
      }

      id = R.id.phone_frag_layout_keypad_settings_btn;
      ImageButton phoneFragLayoutKeypadSettingsBtn = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutKeypadSettingsBtn == null) {
        break missingId;
      }

      id = R.id.phone_frag_layout_keypad_star_btn;
      ImageButton phoneFragLayoutKeypadStarBtn = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutKeypadStarBtn == null) {
        break missingId;
      }

      id = R.id.phone_frag_layout_name_view;
      TextView phoneFragLayoutNameView = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutNameView == null) {
        break missingId;
      }

      id = R.id.phone_frag_layout_number_layout;
      RelativeLayout phoneFragLayoutNumberLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutNumberLayout == null) {
        break missingId;
      }

      id = R.id.phone_frag_layout_search;
      RelativeLayout phoneFragLayoutSearch = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutSearch == null) {
        break missingId;
      }

      id = R.id.phone_frag_layout_search_text;
      EditText phoneFragLayoutSearchText = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragLayoutSearchText == null) {
        break missingId;
      }

      // The cast of rootView runs only after every child was found, so a root that is not a
      // LinearLayout throws ClassCastException, not the missing-view error.
      return new PhoneFragLayoutBinding((LinearLayout) rootView, empty, list,
          phoneFragLayoutContacts, phoneFragLayoutContactsBtn, phoneFragLayoutContactsDialerBtn,
          phoneFragLayoutContactsHeader, phoneFragLayoutContactsLoading,
          phoneFragLayoutContactsRefreshBtn, phoneFragLayoutDialer, phoneFragLayoutDialerHeader,
          phoneFragLayoutDivider, phoneFragLayoutEditText, phoneFragLayoutKeypad0Btn,
          phoneFragLayoutKeypad1Btn, phoneFragLayoutKeypad2Btn, phoneFragLayoutKeypad3Btn,
          phoneFragLayoutKeypad4Btn, phoneFragLayoutKeypad5Btn, phoneFragLayoutKeypad6Btn,
          phoneFragLayoutKeypad7Btn, phoneFragLayoutKeypad8Btn, phoneFragLayoutKeypad9Btn,
          phoneFragLayoutKeypadBackBtn, phoneFragLayoutKeypadHashBtn, phoneFragLayoutKeypadLayout,
          phoneFragLayoutKeypadPhoneBtn, phoneFragLayoutKeypadRow1, phoneFragLayoutKeypadRow2,
          phoneFragLayoutKeypadRow3, phoneFragLayoutKeypadRow4, phoneFragLayoutKeypadRow5,
          phoneFragLayoutKeypadSettingsBtn, phoneFragLayoutKeypadStarBtn, phoneFragLayoutNameView,
          phoneFragLayoutNumberLayout, phoneFragLayoutSearch, phoneFragLayoutSearchText);
    }
    // getResourceName turns the numeric id into its full name in package:type/entry form. A
    // missing divider yields "com.melmeza.vip:id/phone_frag_layout_divider", and a missing empty
    // view yields "android:id/empty".
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException whose message ends with the resource name found above.
    // Callers that catch it see which view the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
