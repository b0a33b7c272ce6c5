/*
 * Binds one row layout of phone_frag_contacts_layout_row: a RelativeLayout root with a call
 * ImageButton and four TextViews for the name, the number, the number type and the number type
 * breaker. A caller keeps the binding so each child is reached through a field instead of a fresh
 * search. bind verifies all five children in declaration order and throws a NullPointerException
 * naming the first missing one.
 */
package com.melmeza.vip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmeza.vip.R;

public final class PhoneFragContactsLayoutRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton phoneFragContactsLayoutRowCallBtn;

  @NonNull
  public final TextView phoneFragContactsLayoutRowName;

  @NonNull
  public final TextView phoneFragContactsLayoutRowNumber;

  @NonNull
  public final TextView phoneFragContactsLayoutRowNumberType;

  @NonNull
  public final TextView phoneFragContactsLayoutRowNumberTypeBreaker;

  private PhoneFragContactsLayoutRowBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton phoneFragContactsLayoutRowCallBtn,
      @NonNull TextView phoneFragContactsLayoutRowName,
      @NonNull TextView phoneFragContactsLayoutRowNumber,
      @NonNull TextView phoneFragContactsLayoutRowNumberType,
      @NonNull TextView phoneFragContactsLayoutRowNumberTypeBreaker) {
    this.rootView = rootView;
    this.phoneFragContactsLayoutRowCallBtn = phoneFragContactsLayoutRowCallBtn;
    this.phoneFragContactsLayoutRowName = phoneFragContactsLayoutRowName;
    this.phoneFragContactsLayoutRowNumber = phoneFragContactsLayoutRowNumber;
    this.phoneFragContactsLayoutRowNumberType = phoneFragContactsLayoutRowNumberType;
    this.phoneFragContactsLayoutRowNumberTypeBreaker = phoneFragContactsLayoutRowNumberTypeBreaker;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoneFragContactsLayoutRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing the parent while keeping attachToRoot false lets the inflater give the root the
   * parent's layout params but still return the row itself. attachToParent true adds the row to
   * parent at once and requires parent to be non-null.
   */
  @NonNull
  public static PhoneFragContactsLayoutRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.phone_frag_contacts_layout_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoneFragContactsLayoutRowBinding bind(@NonNull View rootView) {
    // id is assigned before each search, so the exception path can name the exact view that was
    // absent. Java's definite-assignment rules accept its use below the block because every break
    // follows an assignment.
    int id;
    missingId: {
      id = R.id.phone_frag_contacts_layout_row_call_btn;
      ImageButton phoneFragContactsLayoutRowCallBtn = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragContactsLayoutRowCallBtn == null) {
        break missingId;
      }

      id = R.id.phone_frag_contacts_layout_row_name;
      TextView phoneFragContactsLayoutRowName = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragContactsLayoutRowName == null) {
        break missingId;
      }

      id = R.id.phone_frag_contacts_layout_row_number;
      TextView phoneFragContactsLayoutRowNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragContactsLayoutRowNumber == null) {
        break missingId;
      }

      id = R.id.phone_frag_contacts_layout_row_number_type;
      TextView phoneFragContactsLayoutRowNumberType = ViewBindings.findChildViewById(rootView, id);
      if (phoneFragContactsLayoutRowNumberType == null) {
        break missingId;
      }

      // Looked up last, so it is reported only when the other four children were all found.
      id = R.id.phone_frag_contacts_layout_row_number_type_breaker;
      TextView phoneFragContactsLayoutRowNumberTypeBreaker =
          ViewBindings.findChildViewById(rootView, id);
      if (phoneFragContactsLayoutRowNumberTypeBreaker == null) {
        break missingId;
      }

      // All five views are non-null here, matching the @NonNull fields; the root cast requires the
      // layout root to be a RelativeLayout.
      return new PhoneFragContactsLayoutRowBinding((RelativeLayout) rootView,
          phoneFragContactsLayoutRowCallBtn, phoneFragContactsLayoutRowName,
          phoneFragContactsLayoutRowNumber, phoneFragContactsLayoutRowNumberType,
          phoneFragContactsLayoutRowNumberTypeBreaker);
    }
    // Example: if the layout lacks phone_frag_contacts_layout_row_number, the call button and name
    // lookups succeed and the third breaks with id set to that ID. The message then ends with that
    // ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
