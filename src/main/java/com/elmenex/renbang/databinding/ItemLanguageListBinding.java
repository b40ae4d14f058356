/*
 * Binds the item_language_list layout, whose ConstraintLayout root must hold an ImageView
 * ivItemNext and a TextView tvItemTitle. Both inflate overloads inflate without attaching, add the
 * root to parent when asked, then call bind. bind checks ivItemNext before tvItemTitle and either
 * returns a binding with both fields set or throws NullPointerException naming the missing id.
 */
package com.elmenex.renbang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elmenex.renbang.R;

public final class ItemLanguageListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivItemNext;

  @NonNull
  public final TextView tvItemTitle;

  private ItemLanguageListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivItemNext, @NonNull TextView tvItemTitle) {
    this.rootView = rootView;
    this.ivItemNext = ivItemNext;
    this.tvItemTitle = tvItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLanguageListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLanguageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent makes the addView below throw NullPointerException.
    View root = inflater.inflate(R.layout.item_language_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLanguageListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before every lookup, so the throw after the block reports the view that was
    // not found.
    missingId: {
      id = R.id.ivItemNext;
      ImageView ivItemNext = ViewBindings.findChildViewById(rootView, id);
      if (ivItemNext == null) {
        break missingId;
      }

      id = R.id.tvItemTitle;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      return new ItemLanguageListBinding((ConstraintLayout) rootView, ivItemNext, tvItemTitle);
    }
    // If both views are absent, only ivItemNext is reported, since the first failed lookup breaks
    // out at once.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
