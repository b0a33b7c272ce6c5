/*
 * View binding for the disclosure fragment layout, exposing a prompt text, a justification text,
 * an app bar placeholder and positive and negative buttons. inflate builds the tree from
 * R.layout.disclosure_fragment and passes it to bind, which finds the five children one at a time
 * in a fixed order and wraps them with the ConstraintLayout root. A missing child stops the search
 * and produces a NullPointerException naming that child.
 */
package com.melmeza.vip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmeza.vip.R;

public final class DisclosureFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The placeholder is bound as a TextView, so the layout's view with this id must be a TextView
   * or a subclass for bind to succeed.
   */
  @NonNull
  public final TextView fragDisclosureAppBarPlaceholder;

  @NonNull
  public final TextView fragDisclosureJustificationTextView;

  @NonNull
  public final Button fragDisclosureNegativeButton;

  @NonNull
  public final Button fragDisclosurePositiveButton;

  @NonNull
  public final TextView fragDisclosurePromptTextView;

  private DisclosureFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView fragDisclosureAppBarPlaceholder,
      @NonNull TextView fragDisclosureJustificationTextView,
      @NonNull Button fragDisclosureNegativeButton, @NonNull Button fragDisclosurePositiveButton,
      @NonNull TextView fragDisclosurePromptTextView) {
    this.rootView = rootView;
    this.fragDisclosureAppBarPlaceholder = fragDisclosureAppBarPlaceholder;
    this.fragDisclosureJustificationTextView = fragDisclosureJustificationTextView;
    this.fragDisclosureNegativeButton = fragDisclosureNegativeButton;
    this.fragDisclosurePositiveButton = fragDisclosurePositiveButton;
    this.fragDisclosurePromptTextView = fragDisclosurePromptTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DisclosureFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Single-argument form inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DisclosureFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can derive layout params; attachment, if
    // requested, is done by addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.disclosure_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DisclosureFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is reassigned before every search so that, after a break, it names the view that was not
    // found; with all five present the block returns and the throw is never reached.
    missingId: {
      id = R.id.fragDisclosureAppBarPlaceholder;
      TextView fragDisclosureAppBarPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (fragDisclosureAppBarPlaceholder == null) {
        break missingId;
      }

      id = R.id.fragDisclosureJustificationTextView;
      TextView fragDisclosureJustificationTextView = ViewBindings.findChildViewById(rootView, id);
      if (fragDisclosureJustificationTextView == null) {
        break missingId;
      }

      id = R.id.fragDisclosureNegativeButton;
      Button fragDisclosureNegativeButton = ViewBindings.findChildViewById(rootView, id);
      if (fragDisclosureNegativeButton == null) {
        break missingId;
      }

      id = R.id.fragDisclosurePositiveButton;
      Button fragDisclosurePositiveButton = ViewBindings.findChildViewById(rootView, id);
      if (fragDisclosurePositiveButton == null) {
        break missingId;
      }

      id = R.id.fragDisclosurePromptTextView;
      TextView fragDisclosurePromptTextView = ViewBindings.findChildViewById(rootView, id);
      if (fragDisclosurePromptTextView == null) {
        break missingId;
      }

      return new DisclosureFragmentBinding((ConstraintLayout) rootView,
          fragDisclosureAppBarPlaceholder, fragDisclosureJustificationTextView,
          fragDisclosureNegativeButton, fragDisclosurePositiveButton,
          fragDisclosurePromptTextView);
    }
    // getResourceName converts the numeric id into its package-qualified resource name, for
    // example one ending in fragDisclosurePositiveButton, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
