/*
 * View binding for the registration activity layout: inflate turns R.layout.activity_registration
 * into a view tree and hands it to bind, which looks up the toolbar and its title and wraps them
 * together with the root. The root ConstraintLayout doubles as the container field, so only two
 * lookups run. Any missing required child makes bind throw a NullPointerException naming that
 * child's resource.
 */
package com.melmeza.vip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmeza.vip.R;

public final class ActivityRegistrationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout activityRegistrationContainer;

  @NonNull
  public final Toolbar vipToolbar;

  @NonNull
  public final AppCompatTextView vipToolbarTitle;

  private ActivityRegistrationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout activityRegistrationContainer, @NonNull Toolbar vipToolbar,
      @NonNull AppCompatTextView vipToolbarTitle) {
    this.rootView = rootView;
    this.activityRegistrationContainer = activityRegistrationContainer;
    this.vipToolbar = vipToolbar;
    this.vipToolbarTitle = vipToolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from any container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given false here and attachment is handled below, so inflation and
    // attachment stay separate; when attachToParent is true, parent must be non-null because
    // addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegistrationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id before searching, so breaking out leaves id on the first missing
    // view, which the code after the block turns into the error message.
    missingId: {
      ConstraintLayout activityRegistrationContainer = (ConstraintLayout) rootView;

      id = R.id.vip_toolbar;
      Toolbar vipToolbar = ViewBindings.findChildViewById(rootView, id);
      if (vipToolbar == null) {
        break missingId;
      }

      id = R.id.vip_toolbar_title;
      AppCompatTextView vipToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (vipToolbarTitle == null) {
        break missingId;
      }

      return new ActivityRegistrationBinding((ConstraintLayout) rootView,
          activityRegistrationContainer, vipToolbar, vipToolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
