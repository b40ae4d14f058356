/*
 * Binds the register screen: name and password fields, an app logo, a privacy row with its icon
 * and text, two action text views and a title, under a ConstraintLayout root. inflate builds the
 * tree and passes it to bind. bind looks up all nine child views in a fixed order and creates the
 * binding only when each one exists. If any is absent, it throws with that view's resource name.
 * Every field is final and set once in the private constructor.
 */
package com.elmenex.renbang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elmenex.renbang.R;

public final class ActivityRegisterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etUserName;

  @NonNull
  public final EditText etUserPwd;

  @NonNull
  public final ImageView ivAppLogo;

  @NonNull
  public final ImageView ivPrivacy;

  @NonNull
  public final LinearLayout llPrivacy;

  @NonNull
  public final TextView tvLoginRegister;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvRegister;

  @NonNull
  public final TextView tvLoginTitle;

  private ActivityRegisterBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etUserName, @NonNull EditText etUserPwd, @NonNull ImageView ivAppLogo, @NonNull ImageView ivPrivacy, @NonNull LinearLayout llPrivacy, @NonNull TextView tvLoginRegister, @NonNull TextView tvPrivacy, @NonNull TextView tvRegister, @NonNull TextView tvLoginTitle) {
    this.rootView = rootView;
    this.etUserName = etUserName;
    this.etUserPwd = etUserPwd;
    this.ivAppLogo = ivAppLogo;
    this.ivPrivacy = ivPrivacy;
    this.llPrivacy = llPrivacy;
    this.tvLoginRegister = tvLoginRegister;
    this.tvPrivacy = tvPrivacy;
    this.tvRegister = tvRegister;
    this.tvLoginTitle = tvLoginTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent here only shapes layout parameters. The view joins it when attachToParent is true,
    // and then the parent must not be null.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is etUserName, etUserPwd, ivAppLogo, ivPrivacy, llPrivacy, tvLoginRegister,
    // tvPrivacy, tvRegister, tv_login_title. When several views are missing, the exception names
    // the earliest in this order.
    missingId: {
      id = R.id.etUserName;
      EditText etUserName = ViewBindings.findChildViewById(rootView, id);
      if (etUserName == null) {
        break missingId;
      }

      id = R.id.etUserPwd;
      EditText etUserPwd = ViewBindings.findChildViewById(rootView, id);
      if (etUserPwd == null) {
        break missingId;
      }

      id = R.id.ivAppLogo;
      ImageView ivAppLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivAppLogo == null) {
        break missingId;
      }

      id = R.id.ivPrivacy;
      ImageView ivPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (ivPrivacy == null) {
        break missingId;
      }

      // llPrivacy must be a LinearLayout, as its declared type requires.
      id = R.id.llPrivacy;
      LinearLayout llPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (llPrivacy == null) {
        break missingId;
      }

      id = R.id.tvLoginRegister;
      TextView tvLoginRegister = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginRegister == null) {
        break missingId;
      }

      id = R.id.tvPrivacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tvRegister;
      TextView tvRegister = ViewBindings.findChildViewById(rootView, id);
      if (tvRegister == null) {
        break missingId;
      }

      // This resource ID differs in spelling from its field, tvLoginTitle. A missing view here is
      // reported under the resource name tv_login_title.
      id = R.id.tv_login_title;
      TextView tvLoginTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or the cast throws.
      return new ActivityRegisterBinding((ConstraintLayout) rootView, etUserName, etUserPwd, ivAppLogo, ivPrivacy, llPrivacy, tvLoginRegister, tvPrivacy, tvRegister, tvLoginTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
