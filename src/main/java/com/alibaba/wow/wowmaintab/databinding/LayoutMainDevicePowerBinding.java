/*
 * Holds typed references to the power section layout: a LinearLayout root with a battery view, two
 * text views and two plain views. It is used on its own through inflate or bind, and is also built
 * by LayoutMainDeviceInfoBinding.bind for the section embedded there. bind resolves all five
 * children by id and throws a NullPointerException naming the first one it cannot find, so every
 * instance it builds has all fields non-null.
 */
package com.alibaba.wow.wowmaintab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.wowmaintab.R;
import com.alibaba.wow.wowmaintab.view.BatteryView;

public final class LayoutMainDevicePowerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BatteryView ivPower;

  @NonNull
  public final TextView tvDeviceConnection;

  @NonNull
  public final TextView tvPower;

  @NonNull
  public final View viewDeviceConnection;

  @NonNull
  public final View viewDevicePower;

  /**
   * Reached only from bind, once every child has been found.
   */
  private LayoutMainDevicePowerBinding(@NonNull LinearLayout rootView, @NonNull BatteryView ivPower,
      @NonNull TextView tvDeviceConnection, @NonNull TextView tvPower,
      @NonNull View viewDeviceConnection, @NonNull View viewDevicePower) {
    this.rootView = rootView;
    this.ivPower = ivPower;
    this.tvDeviceConnection = tvDeviceConnection;
    this.tvPower = tvPower;
    this.viewDeviceConnection = viewDeviceConnection;
    this.viewDevicePower = viewDevicePower;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMainDevicePowerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMainDevicePowerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false yields parent-based LayoutParams while still
    // returning the inflated root itself; a true attachToParent then needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.layout_main_device_power, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMainDevicePowerBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Lookups run in field order, and each miss leaves id at the id just tried, which the code
    // after the block names.
    missingId: {
      id = R.id.iv_power;
      BatteryView ivPower = ViewBindings.findChildViewById(rootView, id);
      if (ivPower == null) {
        break missingId;
      }

      id = R.id.tv_device_connection;
      TextView tvDeviceConnection = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceConnection == null) {
        break missingId;
      }

      id = R.id.tv_power;
      TextView tvPower = ViewBindings.findChildViewById(rootView, id);
      if (tvPower == null) {
        break missingId;
      }

      id = R.id.view_device_connection;
      View viewDeviceConnection = ViewBindings.findChildViewById(rootView, id);
      if (viewDeviceConnection == null) {
        break missingId;
      }

      id = R.id.view_device_power;
      View viewDevicePower = ViewBindings.findChildViewById(rootView, id);
      if (viewDevicePower == null) {
        break missingId;
      }

      // The unchecked cast requires a LinearLayout root; any other root type throws
      // ClassCastException.
      return new LayoutMainDevicePowerBinding((LinearLayout) rootView, ivPower, tvDeviceConnection,
          tvPower, viewDeviceConnection, viewDevicePower);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
