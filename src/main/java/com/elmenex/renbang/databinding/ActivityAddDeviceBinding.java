/*
 * Holds typed references to the add-device layout's views: a scan icon, a device list and an
 * included toolbar with its own nested binding. Either inflate overload builds the view tree and
 * passes it to bind. bind looks up each required child by ID and creates the instance only when
 * all of them are found. The private constructor sets every field once, so inflate and bind are
 * the only ways to get an instance.
 */
package com.elmenex.renbang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elmenex.renbang.R;

public final class ActivityAddDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivScanIcon;

  @NonNull
  public final RecyclerView rvAddDeviceList;

  @NonNull
  public final LayoutPublicToolbarBinding tbPublicTitle;

  private ActivityAddDeviceBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivScanIcon,
      @NonNull RecyclerView rvAddDeviceList, @NonNull LayoutPublicToolbarBinding tbPublicTitle) {
    this.rootView = rootView;
    this.ivScanIcon = ivScanIcon;
    this.rvAddDeviceList = rvAddDeviceList;
    this.tbPublicTitle = tbPublicTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is fixed to false here so a given parent only supplies layout parameters;
    // attaching happens separately below, and a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_add_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddDeviceBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump to the error path. id always holds the last
    // ID tried, so the message names the first missing view in lookup order.
    missingId: {
      id = R.id.ivScanIcon;
      ImageView ivScanIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivScanIcon == null) {
        break missingId;
      }

      id = R.id.rvAddDeviceList;
      RecyclerView rvAddDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (rvAddDeviceList == null) {
        break missingId;
      }

      id = R.id.tbPublicTitle;
      View tbPublicTitle = ViewBindings.findChildViewById(rootView, id);
      if (tbPublicTitle == null) {
        break missingId;
      }
      // The included toolbar is found as a plain View and then bound by its own binding class.
      LayoutPublicToolbarBinding binding_tbPublicTitle = LayoutPublicToolbarBinding.bind(tbPublicTitle);

      // The cast throws ClassCastException if the given root is not a LinearLayout.
      return new ActivityAddDeviceBinding((LinearLayout) rootView, ivScanIcon, rvAddDeviceList,
          binding_tbPublicTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
