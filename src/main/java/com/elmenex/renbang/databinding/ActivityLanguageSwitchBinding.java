/*
 * Binds the language-switch layout: a list of languages and an included public toolbar, under a
 * LinearLayout root. inflate produces the view tree and passes it to bind. bind finds the list,
 * then finds the toolbar's root view and wraps it in its own binding. A missing view ends in an
 * exception naming its resource ID.
 */
package com.elmenex.renbang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elmenex.renbang.R;

public final class ActivityLanguageSwitchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvLanguageList;

  @NonNull
  public final LayoutPublicToolbarBinding tbPublicTitle;

  private ActivityLanguageSwitchBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvLanguageList, @NonNull LayoutPublicToolbarBinding tbPublicTitle) {
    this.rootView = rootView;
    this.rvLanguageList = rvLanguageList;
    this.tbPublicTitle = tbPublicTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLanguageSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLanguageSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view itself. The explicit addView below runs only for a true
    // flag, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_language_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLanguageSwitchBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block. id then still names the failed view for the
    // error message.
    missingId: {
      id = R.id.rvLanguageList;
      RecyclerView rvLanguageList = ViewBindings.findChildViewById(rootView, id);
      if (rvLanguageList == null) {
        break missingId;
      }

      id = R.id.tbPublicTitle;
      View tbPublicTitle = ViewBindings.findChildViewById(rootView, id);
      if (tbPublicTitle == null) {
        break missingId;
      }
      // The toolbar comes from an included layout, so it is exposed as a nested binding rather
      // than a plain view.
      LayoutPublicToolbarBinding binding_tbPublicTitle = LayoutPublicToolbarBinding.bind(tbPublicTitle);

      // The root must be a LinearLayout or the cast throws.
      return new ActivityLanguageSwitchBinding((LinearLayout) rootView, rvLanguageList, binding_tbPublicTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
