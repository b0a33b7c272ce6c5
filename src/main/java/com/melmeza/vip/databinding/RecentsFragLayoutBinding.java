/*
 * Wraps the recents screen layout: a list with its empty-state text under a header that holds a
 * clear button. Both inflate overloads pass the root to bind, which looks up the four children in
 * order and either builds the binding or throws naming the first missing id.
 */
package com.melmeza.vip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmeza.vip.R;

public final class RecentsFragLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView empty;

  @NonNull
  public final ListView list;

  @NonNull
  public final RelativeLayout recentsFragLayoutHeader;

  @NonNull
  public final ImageButton recentsFragLayoutHeaderClearBtn;

  private RecentsFragLayoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView empty,
      @NonNull ListView list, @NonNull RelativeLayout recentsFragLayoutHeader,
      @NonNull ImageButton recentsFragLayoutHeaderClearBtn) {
    this.rootView = rootView;
    this.empty = empty;
    this.list = list;
    this.recentsFragLayoutHeader = recentsFragLayoutHeader;
    this.recentsFragLayoutHeaderClearBtn = recentsFragLayoutHeaderClearBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentsFragLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Same rule as the phone binding: attachToParent true with a null parent throws
   * NullPointerException at addView.
   */
  @NonNull
  public static RecentsFragLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recents_frag_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentsFragLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Uses the platform ids for the empty view and the list, so the layout declares them in the
      // android namespace.
      id = android.R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.recents_frag_layout_header;
      RelativeLayout recentsFragLayoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (recentsFragLayoutHeader == null) {
        break missingId;
      }

      id = R.id.recents_frag_layout_header_clear_btn;
      ImageButton recentsFragLayoutHeaderClearBtn = ViewBindings.findChildViewById(rootView, id);
      if (recentsFragLayoutHeaderClearBtn == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; otherwise this cast throws ClassCastException, and only
      // after all four lookups have succeeded.
      return new RecentsFragLayoutBinding((RelativeLayout) rootView, empty, list,
          recentsFragLayoutHeader, recentsFragLayoutHeaderClearBtn);
    }
    // id still holds the failed lookup, for example
    // "com.melmeza.vip:id/recents_frag_layout_header" when the header is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
