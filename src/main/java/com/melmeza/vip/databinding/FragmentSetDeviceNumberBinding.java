/*
 * Wraps the inflated fragment_set_device_number layout so callers get its ConstraintLayout root
 * and four typed child views without repeated lookups: a continue button, two text labels and an
 * editable number field. Both inflate overloads end in bind, which resolves each child by resource
 * ID in a fixed order and builds the instance only when all four are found. The fields are final
 * and set once in the private constructor, so a binding always holds the views of one inflated
 * tree.
 */
package com.melmeza.vip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmeza.vip.R;

public final class FragmentSetDeviceNumberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button fragmentSetPhoneNumberBtnContinue;

  @NonNull
  public final TextView fragmentSetPhoneNumberDescription;

  @NonNull
  public final EditText fragmentSetPhoneNumberPhoneNumber;

  @NonNull
  public final TextView fragmentSetPhoneNumberTitle;

  private FragmentSetDeviceNumberBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button fragmentSetPhoneNumberBtnContinue,
      @NonNull TextView fragmentSetPhoneNumberDescription,
      @NonNull EditText fragmentSetPhoneNumberPhoneNumber,
      @NonNull TextView fragmentSetPhoneNumberTitle) {
    this.rootView = rootView;
    this.fragmentSetPhoneNumberBtnContinue = fragmentSetPhoneNumberBtnContinue;
    this.fragmentSetPhoneNumberDescription = fragmentSetPhoneNumberDescription;
    this.fragmentSetPhoneNumberPhoneNumber = fragmentSetPhoneNumberPhoneNumber;
    this.fragmentSetPhoneNumberTitle = fragmentSetPhoneNumberTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetDeviceNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so the inflater returns the layout's own root rather than the
   * parent, which bind needs to cast. The parent is still passed so the root receives layout
   * params from it. When attachToParent is true the parent must be non-null, since the root is
   * then added to it by hand.
   */
  @NonNull
  public static FragmentSetDeviceNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_set_device_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetDeviceNumberBinding bind(@NonNull View rootView) {
    // id always holds the last ID looked up, so after a break it names the child that was not
    // found.
    int id;
    missingId: {
      id = R.id.fragment_set_phone_number_btn_continue;
      Button fragmentSetPhoneNumberBtnContinue = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSetPhoneNumberBtnContinue == null) {
        break missingId;
      }

      id = R.id.fragment_set_phone_number_description;
      TextView fragmentSetPhoneNumberDescription = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSetPhoneNumberDescription == null) {
        break missingId;
      }

      id = R.id.fragment_set_phone_number_phone_number;
      EditText fragmentSetPhoneNumberPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSetPhoneNumberPhoneNumber == null) {
        break missingId;
      }

      id = R.id.fragment_set_phone_number_title;
      TextView fragmentSetPhoneNumberTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSetPhoneNumberTitle == null) {
        break missingId;
      }

      // Casting assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here even though all four children were found.
      return new FragmentSetDeviceNumberBinding((ConstraintLayout) rootView,
          fragmentSetPhoneNumberBtnContinue, fragmentSetPhoneNumberDescription,
          fragmentSetPhoneNumberPhoneNumber, fragmentSetPhoneNumberTitle);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message is
    // readable. For example, with the continue button missing, the message names the
    // fragment_set_phone_number_btn_continue entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
