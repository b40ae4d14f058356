/*
 * Inflates or wraps the fragment_me layout and exposes its root ConstraintLayout plus nine child
 * views as final fields. Both inflate overloads end in bind. bind looks up each child by id in a
 * fixed order and builds the instance only when all nine are found; otherwise it throws
 * NullPointerException naming the first missing id. The private constructor is called only from
 * bind, so no field of an instance is null. Callers display getRoot and reach the children through
 * the fields.
 */
package com.elmenex.renbang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elmenex.renbang.R;
import com.elmenex.renbang.view.MyImageTextHintImage;

public final class FragmentMeBinding implements ViewBinding {
  /**
   * The view returned by getRoot; bind casts it to ConstraintLayout, so a root of another type
   * fails with ClassCastException, and only after every lookup has succeeded.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clMoveLanguage;

  @NonNull
  public final ImageView ivMeAvatar;

  @NonNull
  public final ImageView ivMeTop;

  @NonNull
  public final LinearLayoutCompat llAppMenu;

  @NonNull
  public final MyImageTextHintImage llDelAccount;

  @NonNull
  public final MyImageTextHintImage llMeAbout;

  @NonNull
  public final MyImageTextHintImage llMeFeedback;

  @NonNull
  public final TextView tvLogOut;

  @NonNull
  public final TextView tvMeName;

  /**
   * Private so that instances come only from bind, which passes values it has already checked for
   * null.
   */
  private FragmentMeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clMoveLanguage, @NonNull ImageView ivMeAvatar,
      @NonNull ImageView ivMeTop, @NonNull LinearLayoutCompat llAppMenu,
      @NonNull MyImageTextHintImage llDelAccount, @NonNull MyImageTextHintImage llMeAbout,
      @NonNull MyImageTextHintImage llMeFeedback, @NonNull TextView tvLogOut,
      @NonNull TextView tvMeName) {
    this.rootView = rootView;
    this.clMoveLanguage = clMoveLanguage;
    this.ivMeAvatar = ivMeAvatar;
    this.ivMeTop = ivMeTop;
    this.llAppMenu = llAppMenu;
    this.llDelAccount = llDelAccount;
    this.llMeAbout = llMeAbout;
    this.llMeFeedback = llMeFeedback;
    this.tvLogOut = tvLogOut;
    this.tvMeName = tvMeName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the returned root belongs to no container until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; parent only supplies layout params for the root,
    // and the attach happens on the next lines instead.
    View root = inflater.inflate(R.layout.fragment_me, parent, false);
    // attachToParent true needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before its lookup, so a break leaves id set to the first view not
    // found, and later views are never searched.
    missingId: {
      id = R.id.clMoveLanguage;
      ConstraintLayout clMoveLanguage = ViewBindings.findChildViewById(rootView, id);
      if (clMoveLanguage == null) {
        break missingId;
      }

      id = R.id.ivMeAvatar;
      ImageView ivMeAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivMeAvatar == null) {
        break missingId;
      }

      id = R.id.ivMeTop;
      ImageView ivMeTop = ViewBindings.findChildViewById(rootView, id);
      if (ivMeTop == null) {
        break missingId;
      }

      id = R.id.llAppMenu;
      LinearLayoutCompat llAppMenu = ViewBindings.findChildViewById(rootView, id);
      if (llAppMenu == null) {
        break missingId;
      }

      id = R.id.llDelAccount;
      MyImageTextHintImage llDelAccount = ViewBindings.findChildViewById(rootView, id);
      if (llDelAccount == null) {
        break missingId;
      }

      id = R.id.llMeAbout;
      MyImageTextHintImage llMeAbout = ViewBindings.findChildViewById(rootView, id);
      if (llMeAbout == null) {
        break missingId;
      }

      id = R.id.llMeFeedback;
      MyImageTextHintImage llMeFeedback = ViewBindings.findChildViewById(rootView, id);
      if (llMeFeedback == null) {
        break missingId;
      }

      id = R.id.tvLogOut;
      TextView tvLogOut = ViewBindings.findChildViewById(rootView, id);
      if (tvLogOut == null) {
        break missingId;
      }

      id = R.id.tvMeName;
      TextView tvMeName = ViewBindings.findChildViewById(rootView, id);
      if (tvMeName == null) {
        break missingId;
      }

      return new FragmentMeBinding((ConstraintLayout) rootView, clMoveLanguage, ivMeAvatar,
          ivMeTop, llAppMenu, llDelAccount, llMeAbout, llMeFeedback, tvLogOut, tvMeName);
    }
    // For example, if only tvMeName is absent, the first eight lookups pass, id is R.id.tvMeName,
    // and the message ends with that id's full resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
