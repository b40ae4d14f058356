/*
 * Binds the device fragment layout: a device list, an add action, a title and a no-data text,
 * under a ConstraintLayout root. inflate builds the tree and passes it to bind. bind resolves the
 * four views in order and builds the binding only when all exist. Otherwise it throws, naming the
 * first missing resource. The views are exposed as final public fields set once by the private
 * constructor.
 */
package com.elmenex.renbang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elmenex.renbang.R;

public final class FragmentDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvDeviceList;

  @NonNull
  public final TextView tvDeviceAdd;

  @NonNull
  public final TextView tvDeviceTitle;

  @NonNull
  public final TextView tvNoData;

  private FragmentDeviceBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rvDeviceList, @NonNull TextView tvDeviceAdd, @NonNull TextView tvDeviceTitle, @NonNull TextView tvNoData) {
    this.rootView = rootView;
    this.rvDeviceList = rvDeviceList;
    this.tvDeviceAdd = tvDeviceAdd;
    this.tvDeviceTitle = tvDeviceTitle;
    this.tvNoData = tvNoData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // For fragments, the container is usually passed here with attachToParent false, so it only
    // supplies layout parameters. A true flag makes this method add the view, and that needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup breaks out, and id still names that view for the error message.
    missingId: {
      id = R.id.rvDeviceList;
      RecyclerView rvDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (rvDeviceList == null) {
        break missingId;
      }

      id = R.id.tvDeviceAdd;
      TextView tvDeviceAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceAdd == null) {
        break missingId;
      }

      id = R.id.tvDeviceTitle;
      TextView tvDeviceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceTitle == null) {
        break missingId;
      }

      // tvNoData is required like the others, so the layout must always contain it or bind throws.
      id = R.id.tvNoData;
      TextView tvNoData = ViewBindings.findChildViewById(rootView, id);
      if (tvNoData == null) {
        break missingId;
      }

      // The cast throws unless the root is a ConstraintLayout.
      return new FragmentDeviceBinding((ConstraintLayout) rootView, rvDeviceList, tvDeviceAdd, tvDeviceTitle, tvNoData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
