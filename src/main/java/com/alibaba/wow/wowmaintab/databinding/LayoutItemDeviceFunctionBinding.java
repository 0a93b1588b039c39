/*
 * Binds a device-function item: a LinearLayout root with an ImageView and a TextView. inflate
 * creates the item, optionally adds it to a parent, and passes the root to bind. bind looks up the
 * two children in order and returns a binding only when both exist; otherwise the exception names
 * the first missing one. getRoot gives back the LinearLayout for placing the item in its
 * container.
 */
package com.alibaba.wow.wowmaintab.databinding;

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

import com.alibaba.wow.wowmaintab.R;

public final class LayoutItemDeviceFunctionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDeviceFunction;

  @NonNull
  public final TextView tvDeviceFunction;

  private LayoutItemDeviceFunctionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivDeviceFunction, @NonNull TextView tvDeviceFunction) {
    this.rootView = rootView;
    this.ivDeviceFunction = ivDeviceFunction;
    this.tvDeviceFunction = tvDeviceFunction;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemDeviceFunctionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemDeviceFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params. With attachToRoot false the returned view is the
    // item root. addView runs only when attachToParent is true and needs a non-null parent then.
    View root = inflater.inflate(R.layout.layout_item_device_function, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemDeviceFunctionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // iv_device_function is checked before tv_device_function, so if both are missing the error
    // names iv_device_function.
    missingId: {
      id = R.id.iv_device_function;
      ImageView ivDeviceFunction = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceFunction == null) {
        break missingId;
      }

      id = R.id.tv_device_function;
      TextView tvDeviceFunction = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceFunction == null) {
        break missingId;
      }

      // Both children were found. The root must be a LinearLayout or the cast throws.
      return new LayoutItemDeviceFunctionBinding((LinearLayout) rootView, ivDeviceFunction,
          tvDeviceFunction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
