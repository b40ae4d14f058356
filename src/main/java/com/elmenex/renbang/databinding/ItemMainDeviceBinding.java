/*
 * Binds the item_main_device layout with the same four children and the same checks as the
 * add-device item binding, but inflates a different layout resource. inflate builds the root and
 * attaches it when asked. bind resolves clItemBg, ivItemLogo, tvItemHint and tvItemTitle in that
 * order and returns a binding only when each is present; otherwise it throws NullPointerException
 * with the name of the first missing id.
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

public final class ItemMainDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clItemBg;

  @NonNull
  public final ImageView ivItemLogo;

  @NonNull
  public final TextView tvItemHint;

  @NonNull
  public final TextView tvItemTitle;

  private ItemMainDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clItemBg, @NonNull ImageView ivItemLogo,
      @NonNull TextView tvItemHint, @NonNull TextView tvItemTitle) {
    this.rootView = rootView;
    this.clItemBg = clItemBg;
    this.ivItemLogo = ivItemLogo;
    this.tvItemHint = tvItemHint;
    this.tvItemTitle = tvItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMainDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMainDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView lets parent supply layout params while
    // this method decides on the attach; a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.item_main_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMainDeviceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any null lookup breaks here to the throw below, with id still naming that lookup.
    missingId: {
      id = R.id.clItemBg;
      ConstraintLayout clItemBg = ViewBindings.findChildViewById(rootView, id);
      if (clItemBg == null) {
        break missingId;
      }

      id = R.id.ivItemLogo;
      ImageView ivItemLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivItemLogo == null) {
        break missingId;
      }

      id = R.id.tvItemHint;
      TextView tvItemHint = ViewBindings.findChildViewById(rootView, id);
      if (tvItemHint == null) {
        break missingId;
      }

      id = R.id.tvItemTitle;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      // Reached only when all four views are non-null; the root cast throws ClassCastException if
      // the layout's top view is not a ConstraintLayout.
      return new ItemMainDeviceBinding((ConstraintLayout) rootView, clItemBg, ivItemLogo,
          tvItemHint, tvItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
