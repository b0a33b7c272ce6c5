/*
 * View binding for the call handler layout, a LinearLayout holding a ring image and left and right
 * spacer views. inflate builds the tree from R.layout.call_handler_act_layout and bind resolves
 * the three children in a fixed order: left spacer, right spacer, ring image. If any is absent,
 * bind throws a NullPointerException whose message carries that view's resource name.
 */
package com.melmeza.vip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmeza.vip.R;

public final class CallHandlerActLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Spacers are typed as plain View, so any view class placed in the layout with these ids
   * satisfies the binding.
   */
  @NonNull
  public final View callHandlerActLayoutLeftSpacer;

  @NonNull
  public final View callHandlerActLayoutRightSpacer;

  @NonNull
  public final ImageView callHandlerActLayoutRingImg;

  private CallHandlerActLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull View callHandlerActLayoutLeftSpacer, @NonNull View callHandlerActLayoutRightSpacer,
      @NonNull ImageView callHandlerActLayoutRingImg) {
    this.rootView = rootView;
    this.callHandlerActLayoutLeftSpacer = callHandlerActLayoutLeftSpacer;
    this.callHandlerActLayoutRightSpacer = callHandlerActLayoutRightSpacer;
    this.callHandlerActLayoutRingImg = callHandlerActLayoutRingImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallHandlerActLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallHandlerActLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attaching happens afterwards only when attachToParent is true,
    // which then requires a non-null parent.
    View root = inflater.inflate(R.layout.call_handler_act_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallHandlerActLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups stop at the first missing id; for example, if the right spacer is absent, id holds
    // call_handler_act_layout_right_spacer when the block exits and the ring image is never
    // searched for.
    missingId: {
      id = R.id.call_handler_act_layout_left_spacer;
      View callHandlerActLayoutLeftSpacer = ViewBindings.findChildViewById(rootView, id);
      if (callHandlerActLayoutLeftSpacer == null) {
        break missingId;
      }

      id = R.id.call_handler_act_layout_right_spacer;
      View callHandlerActLayoutRightSpacer = ViewBindings.findChildViewById(rootView, id);
      if (callHandlerActLayoutRightSpacer == null) {
        break missingId;
      }

      id = R.id.call_handler_act_layout_ring_img;
      ImageView callHandlerActLayoutRingImg = ViewBindings.findChildViewById(rootView, id);
      if (callHandlerActLayoutRingImg == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a view of another type passed to bind throws
      // ClassCastException here.
      return new CallHandlerActLayoutBinding((LinearLayout) rootView,
          callHandlerActLayoutLeftSpacer, callHandlerActLayoutRightSpacer,
          callHandlerActLayoutRingImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
