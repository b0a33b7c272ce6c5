/*
 * Binds the fragment_set_vip_number layout, holding its ConstraintLayout root and the four child
 * views the screen works with: a continue button, title and description text, and an EditText for
 * the number. Callers either inflate through one of the two inflate methods or hand an already
 * inflated view to bind. In every path, bind checks that each child exists before the instance is
 * built.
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

public final class FragmentSetVipNumberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button fragmentSetVipNumberBtnContinue;

  @NonNull
  public final TextView fragmentSetVipNumberDescription;

  @NonNull
  public final EditText fragmentSetVipNumberPhoneNumber;

  @NonNull
  public final TextView fragmentSetVipNumberTitle;

  private FragmentSetVipNumberBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button fragmentSetVipNumberBtnContinue,
      @NonNull TextView fragmentSetVipNumberDescription,
      @NonNull EditText fragmentSetVipNumberPhoneNumber,
      @NonNull TextView fragmentSetVipNumberTitle) {
    this.rootView = rootView;
    this.fragmentSetVipNumberBtnContinue = fragmentSetVipNumberBtnContinue;
    this.fragmentSetVipNumberDescription = fragmentSetVipNumberDescription;
    this.fragmentSetVipNumberPhoneNumber = fragmentSetVipNumberPhoneNumber;
    this.fragmentSetVipNumberTitle = fragmentSetVipNumberTitle;
  }

  /**
   * Returns the same view that bind was given, which is the tree the caller should display or
   * attach.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is left
   * detached.
   */
  @NonNull
  public static FragmentSetVipNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetVipNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_set_vip_number, parent, false);
    // The root is added by hand because inflating with attachToRoot true would make the inflater
    // return the parent instead of the layout root. parent must be non-null on this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetVipNumberBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below, with id
    // still set to the ID that came back null. Children are checked button first and title last,
    // so when both are missing only the button is reported.
    missingId: {
      id = R.id.fragment_set_vip_number_btn_continue;
      Button fragmentSetVipNumberBtnContinue = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSetVipNumberBtnContinue == null) {
        break missingId;
      }

      id = R.id.fragment_set_vip_number_description;
      TextView fragmentSetVipNumberDescription = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSetVipNumberDescription == null) {
        break missingId;
      }

      id = R.id.fragment_set_vip_number_phone_number;
      EditText fragmentSetVipNumberPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSetVipNumberPhoneNumber == null) {
        break missingId;
      }

      id = R.id.fragment_set_vip_number_title;
      TextView fragmentSetVipNumberTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSetVipNumberTitle == null) {
        break missingId;
      }

      return new FragmentSetVipNumberBinding((ConstraintLayout) rootView,
          fragmentSetVipNumberBtnContinue, fragmentSetVipNumberDescription,
          fragmentSetVipNumberPhoneNumber, fragmentSetVipNumberTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
