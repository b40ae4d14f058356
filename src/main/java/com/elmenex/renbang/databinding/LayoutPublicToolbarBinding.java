/*
 * Binds the layout_public_toolbar layout, whose root is itself a Toolbar, together with a TextView
 * tv_public_title and an ImageView tv_public_type. inflate creates the tree and attaches it when
 * asked. bind then takes the root as the toolbar without any lookup, finds the two children in
 * order, and throws NullPointerException naming the first one missing.
 */
package com.elmenex.renbang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elmenex.renbang.R;

public final class LayoutPublicToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  /**
   * Same object as rootView, since bind passes the root twice.
   */
  @NonNull
  public final Toolbar tbPublicTitle;

  @NonNull
  public final TextView tvPublicTitle;

  @NonNull
  public final ImageView tvPublicType;

  private LayoutPublicToolbarBinding(@NonNull Toolbar rootView, @NonNull Toolbar tbPublicTitle,
      @NonNull TextView tvPublicTitle, @NonNull ImageView tvPublicType) {
    this.rootView = rootView;
    this.tbPublicTitle = tbPublicTitle;
    this.tvPublicTitle = tvPublicTitle;
    this.tvPublicType = tvPublicType;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPublicToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPublicToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.layout_public_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPublicToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast rather than searched for, so a non-Toolbar root throws ClassCastException
      // before any id is checked.
      Toolbar tbPublicTitle = (Toolbar) rootView;
      id = R.id.tv_public_title;
      TextView tvPublicTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPublicTitle == null) {
        break missingId;
      }

      id = R.id.tv_public_type;
      ImageView tvPublicType = ViewBindings.findChildViewById(rootView, id);
      if (tvPublicType == null) {
        break missingId;
      }

      return new LayoutPublicToolbarBinding((Toolbar) rootView, tbPublicTitle, tvPublicTitle,
          tvPublicType);
    }
    // id holds R.id.tv_public_title or R.id.tv_public_type here, whichever lookup broke out first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
