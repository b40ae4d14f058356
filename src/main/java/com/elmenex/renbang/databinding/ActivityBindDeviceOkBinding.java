/*
 * Gives typed access to the bind-success layout: a device-name text field, its icon and a
 * start-using text view, under a LinearLayout root. inflate creates the view tree and delegates to
 * bind. bind resolves the three IDs in order and throws on the first one it cannot find, naming
 * that ID's resource. Callers read or change the views through the public final fields.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elmenex.renbang.R;

public final class ActivityBindDeviceOkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etDeviceName;

  @NonNull
  public final ImageView ivDeviceName;

  @NonNull
  public final TextView tvStartUsing;

  private ActivityBindDeviceOkBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etDeviceName, @NonNull ImageView ivDeviceName,
      @NonNull TextView tvStartUsing) {
    this.rootView = rootView;
    this.etDeviceName = etDeviceName;
    this.ivDeviceName = ivDeviceName;
    this.tvStartUsing = tvStartUsing;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBindDeviceOkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindDeviceOkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, supplies layout parameters during inflation. It receives the view only
    // when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_bind_device_ok, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindDeviceOkBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so that, after a break, the error path reports exactly the
    // ID that failed.
    missingId: {
      id = R.id.etDeviceName;
      EditText etDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (etDeviceName == null) {
        break missingId;
      }

      id = R.id.ivDeviceName;
      ImageView ivDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceName == null) {
        break missingId;
      }

      id = R.id.tvStartUsing;
      TextView tvStartUsing = ViewBindings.findChildViewById(rootView, id);
      if (tvStartUsing == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; any other root type throws ClassCastException here.
      return new ActivityBindDeviceOkBinding((LinearLayout) rootView, etDeviceName, ivDeviceName,
          tvStartUsing);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
