/*
 * View binding for the about screen layout. It holds typed references to the root LinearLayout and
 * ten child views, one of them wrapped in a nested toolbar binding. inflate builds the layout and
 * hands the root to bind, which looks up each view by id in a fixed order. The first id not found
 * stops the lookup and is named in a NullPointerException, so a binding is either complete or
 * never created.
 */
package com.elmenex.renbang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elmenex.renbang.R;
import com.elmenex.renbang.view.MyImageTextHintImage;

public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAboutUsLogo;

  @NonNull
  public final ImageView ivAboutUsQrCode;

  @NonNull
  public final LinearLayout llAppInfo;

  @NonNull
  public final LinearLayout llPrivacy;

  @NonNull
  public final MyImageTextHintImage mivAppPrivacyPolicy;

  @NonNull
  public final MyImageTextHintImage mivAppUserAgreement;

  /**
   * Binding for the included toolbar layout, built from the view found under R.id.tbPublicTitle.
   */
  @NonNull
  public final LayoutPublicToolbarBinding tbPublicTitle;

  @NonNull
  public final TextView tvAppIcp;

  @NonNull
  public final TextView tvAboutUsName;

  @NonNull
  public final TextView tvAboutUsVersion;

  private ActivityAboutBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAboutUsLogo, @NonNull ImageView ivAboutUsQrCode, @NonNull LinearLayout llAppInfo, @NonNull LinearLayout llPrivacy, @NonNull MyImageTextHintImage mivAppPrivacyPolicy, @NonNull MyImageTextHintImage mivAppUserAgreement, @NonNull LayoutPublicToolbarBinding tbPublicTitle, @NonNull TextView tvAppIcp, @NonNull TextView tvAboutUsName, @NonNull TextView tvAboutUsVersion) {
    this.rootView = rootView;
    this.ivAboutUsLogo = ivAboutUsLogo;
    this.ivAboutUsQrCode = ivAboutUsQrCode;
    this.llAppInfo = llAppInfo;
    this.llPrivacy = llPrivacy;
    this.mivAppPrivacyPolicy = mivAppPrivacyPolicy;
    this.mivAppUserAgreement = mivAppUserAgreement;
    this.tbPublicTitle = tbPublicTitle;
    this.tvAppIcp = tvAppIcp;
    this.tvAboutUsName = tvAboutUsName;
    this.tvAboutUsVersion = tvAboutUsVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout params are not resolved against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the view by hand, so bind always receives the
    // layout's own root rather than the parent. attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so the throw after the block can name the one that
    // failed.
    int id;
    // Each failed lookup breaks out to the exception below; the return inside is reached only when
    // all ten views exist.
    missingId: {
      id = R.id.iv_about_us_logo;
      ImageView ivAboutUsLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivAboutUsLogo == null) {
        break missingId;
      }

      id = R.id.iv_about_us_qr_code;
      ImageView ivAboutUsQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivAboutUsQrCode == null) {
        break missingId;
      }

      id = R.id.ll_app_info;
      LinearLayout llAppInfo = ViewBindings.findChildViewById(rootView, id);
      if (llAppInfo == null) {
        break missingId;
      }

      id = R.id.llPrivacy;
      LinearLayout llPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (llPrivacy == null) {
        break missingId;
      }

      id = R.id.miv_app_privacy_policy;
      MyImageTextHintImage mivAppPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (mivAppPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.miv_app_user_agreement;
      MyImageTextHintImage mivAppUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (mivAppUserAgreement == null) {
        break missingId;
      }

      id = R.id.tbPublicTitle;
      // Looked up as a plain View because it is the root of an included layout, then wrapped in
      // its own binding.
      View tbPublicTitle = ViewBindings.findChildViewById(rootView, id);
      if (tbPublicTitle == null) {
        break missingId;
      }
      LayoutPublicToolbarBinding binding_tbPublicTitle = LayoutPublicToolbarBinding.bind(tbPublicTitle);

      id = R.id.tv_app_icp;
      TextView tvAppIcp = ViewBindings.findChildViewById(rootView, id);
      if (tvAppIcp == null) {
        break missingId;
      }

      id = R.id.tv_about_us_name;
      TextView tvAboutUsName = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutUsName == null) {
        break missingId;
      }

      id = R.id.tv_about_us_version;
      TextView tvAboutUsVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutUsVersion == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type would throw
      // ClassCastException.
      return new ActivityAboutBinding((LinearLayout) rootView, ivAboutUsLogo, ivAboutUsQrCode, llAppInfo, llPrivacy, mivAppPrivacyPolicy, mivAppUserAgreement, binding_tbPublicTitle, tvAppIcp, tvAboutUsName, tvAboutUsVersion);
    }
    // Turns the numeric id into its resource name, of the form package:id/tv_app_icp, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
