/*
 * View binding for the messages fragment layout, a CoordinatorLayout root with a ProgressBar and a
 * WebView. inflate builds the tree from R.layout.fragment_messages and hands it to bind, which
 * resolves the progress bar and then the web view. bind throws a NullPointerException naming the
 * first view it cannot find.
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

public final class FragmentMessagesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ProgressBar messagesProgressBar;

  @NonNull
  public final WebView messagesWebView;

  private FragmentMessagesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ProgressBar messagesProgressBar, @NonNull WebView messagesWebView) {
    this.rootView = rootView;
    this.messagesProgressBar = messagesProgressBar;
    this.messagesWebView = messagesWebView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches inside the inflater; addView below does it when requested, which requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessagesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Order matters for error reporting: a missing messagesProgressBar is reported even if
    // messagesWebView is also absent.
    missingId: {
      id = R.id.messagesProgressBar;
      ProgressBar messagesProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (messagesProgressBar == null) {
        break missingId;
      }

      id = R.id.messagesWebView;
      // Typed as WebView, so the view with this id must be a WebView or a subclass, otherwise the
      // assignment throws ClassCastException.
      WebView messagesWebView = ViewBindings.findChildViewById(rootView, id);
      if (messagesWebView == null) {
        break missingId;
      }

      return new FragmentMessagesBinding((CoordinatorLayout) rootView, messagesProgressBar,
          messagesWebView);
    }
    // id here is the failed lookup's id, turned into a readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
