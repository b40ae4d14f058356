/*
 * Binds the public web screen: an included toolbar and a LollipopFixedWebView, under a
 * LinearLayout root. inflate creates the tree and calls bind. bind resolves the toolbar first and
 * wraps it in its own binding, then resolves the web view. A missing view raises an exception with
 * its resource name.
 */
package com.elmenex.renbang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elmenex.renbang.R;
import com.elmenex.renbang.view.LollipopFixedWebView;

public final class ActivityPublicWebBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutPublicToolbarBinding tbPublicTitle;

  @NonNull
  public final LollipopFixedWebView webPublicWeb;

  private ActivityPublicWebBinding(@NonNull LinearLayout rootView, @NonNull LayoutPublicToolbarBinding tbPublicTitle, @NonNull LollipopFixedWebView webPublicWeb) {
    this.rootView = rootView;
    this.tbPublicTitle = tbPublicTitle;
    this.webPublicWeb = webPublicWeb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPublicWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPublicWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added to the parent only when attachToParent is true, and that case requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_public_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPublicWebBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so a break reports the view that was not found.
    missingId: {
      id = R.id.tbPublicTitle;
      View tbPublicTitle = ViewBindings.findChildViewById(rootView, id);
      if (tbPublicTitle == null) {
        break missingId;
      }
      // The nested toolbar binding is built before the web view lookup. If the web view is then
      // missing, this binding is dropped as the exception is thrown.
      LayoutPublicToolbarBinding binding_tbPublicTitle = LayoutPublicToolbarBinding.bind(tbPublicTitle);

      id = R.id.web_public_web;
      LollipopFixedWebView webPublicWeb = ViewBindings.findChildViewById(rootView, id);
      if (webPublicWeb == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ActivityPublicWebBinding((LinearLayout) rootView, binding_tbPublicTitle, webPublicWeb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
