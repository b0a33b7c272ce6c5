/*
 * View binding for the authentication fragment layout: a CoordinatorLayout root holding a WebView
 * and a ProgressBar. inflate builds the tree from R.layout.fragment_authentication and bind looks
 * up the progress bar first and the web view second. A missing child makes bind throw a
 * NullPointerException naming it; a root of another type fails the CoordinatorLayout cast.
 */
package com.melmeza.vip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmeza.vip.R;

public final class FragmentAuthenticationBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ProgressBar authenticationProgressBar;

  @NonNull
  public final WebView authenticationWebView;

  private FragmentAuthenticationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ProgressBar authenticationProgressBar, @NonNull WebView authenticationWebView) {
    this.rootView = rootView;
    this.authenticationProgressBar = authenticationProgressBar;
    this.authenticationWebView = authenticationWebView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, leaving the caller to add the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives false; a true flag is honoured by addView below and so requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_authentication, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAuthenticationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The progress bar is checked first, so if both views are absent the message names
    // authenticationProgressBar.
    missingId: {
      id = R.id.authenticationProgressBar;
      ProgressBar authenticationProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (authenticationProgressBar == null) {
        break missingId;
      }

      id = R.id.authenticationWebView;
      WebView authenticationWebView = ViewBindings.findChildViewById(rootView, id);
      if (authenticationWebView == null) {
        break missingId;
      }

      // The root cast happens only after both lookups succeed, so a missing child is reported
      // before a wrong root type.
      return new FragmentAuthenticationBinding((CoordinatorLayout) rootView,
          authenticationProgressBar, authenticationWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
