/*
 * Wraps one inflated row of the recents list and exposes its call button, direction icon,
 * name-or-number text and timestamp text as typed fields. Both inflate overloads inflate the row
 * layout unattached, add it to the parent if asked, then pass the root to bind. bind looks up each
 * child by ID in a fixed order and either builds the binding or throws, naming the first ID it
 * could not find.
 */
package com.melmeza.vip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmeza.vip.R;

public final class RecentsFragLayoutRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton recentsFragLayoutRowCallBtn;

  @NonNull
  public final ImageView recentsFragLayoutRowDirectionIcon;

  @NonNull
  public final TextView recentsFragLayoutRowNameNumber;

  @NonNull
  public final TextView recentsFragLayoutRowTimestamp;

  private RecentsFragLayoutRowBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton recentsFragLayoutRowCallBtn,
      @NonNull ImageView recentsFragLayoutRowDirectionIcon,
      @NonNull TextView recentsFragLayoutRowNameNumber,
      @NonNull TextView recentsFragLayoutRowTimestamp) {
    this.rootView = rootView;
    this.recentsFragLayoutRowCallBtn = recentsFragLayoutRowCallBtn;
    this.recentsFragLayoutRowDirectionIcon = recentsFragLayoutRowDirectionIcon;
    this.recentsFragLayoutRowNameNumber = recentsFragLayoutRowNameNumber;
    this.recentsFragLayoutRowTimestamp = recentsFragLayoutRowTimestamp;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentsFragLayoutRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecentsFragLayoutRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the row's own root rather than the parent, which bind needs;
    // attaching is then done by hand below.
    View root = inflater.inflate(R.layout.recents_frag_layout_row, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentsFragLayoutRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block lets any missing view jump straight to the error path with id still
    // holding the ID being looked up; for example, if only the timestamp view is absent, id is the
    // timestamp ID when the break happens.
    missingId: {
      id = R.id.recents_frag_layout_row_call_btn;
      ImageButton recentsFragLayoutRowCallBtn = ViewBindings.findChildViewById(rootView, id);
      if (recentsFragLayoutRowCallBtn == null) {
        break missingId;
      }

      id = R.id.recents_frag_layout_row_direction_icon;
      ImageView recentsFragLayoutRowDirectionIcon = ViewBindings.findChildViewById(rootView, id);
      if (recentsFragLayoutRowDirectionIcon == null) {
        break missingId;
      }

      id = R.id.recents_frag_layout_row_name_number;
      TextView recentsFragLayoutRowNameNumber = ViewBindings.findChildViewById(rootView, id);
      if (recentsFragLayoutRowNameNumber == null) {
        break missingId;
      }

      id = R.id.recents_frag_layout_row_timestamp;
      TextView recentsFragLayoutRowTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (recentsFragLayoutRowTimestamp == null) {
        break missingId;
      }

      // The cast requires the row layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new RecentsFragLayoutRowBinding((RelativeLayout) rootView, recentsFragLayoutRowCallBtn,
          recentsFragLayoutRowDirectionIcon, recentsFragLayoutRowNameNumber,
          recentsFragLayoutRowTimestamp);
    }
    // Reached only through a break, so getResourceName turns the first missing ID into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
