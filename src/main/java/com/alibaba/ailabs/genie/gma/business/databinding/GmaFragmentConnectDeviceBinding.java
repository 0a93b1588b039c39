/*
 * Holds the connect-device fragment's view tree: a root ConstraintLayout and five required
 * children, among them a LottieAnimationView and a LinearLayout, kept as final fields. Both
 * inflate overloads inflate the gma_fragment_connect_device layout and route the result through
 * bind. bind finds each child by ID in a fixed order before calling the private constructor. bind
 * throws as soon as a child is missing, so a binding never has a null field, and the same bind
 * serves trees inflated by other code.
 */
package com.alibaba.ailabs.genie.gma.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.ui.CustomTextView;

public final class GmaFragmentConnectDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivConnecting;

  @NonNull
  public final LottieAnimationView lavDevice;

  @NonNull
  public final LinearLayout llScanning;

  @NonNull
  public final TextView tvConnecting;

  @NonNull
  public final CustomTextView tvDeviceName;

  private GmaFragmentConnectDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivConnecting, @NonNull LottieAnimationView lavDevice,
      @NonNull LinearLayout llScanning, @NonNull TextView tvConnecting,
      @NonNull CustomTextView tvDeviceName) {
    this.rootView = rootView;
    this.ivConnecting = ivConnecting;
    this.lavDevice = lavDevice;
    this.llScanning = llScanning;
    this.tvConnecting = tvConnecting;
    this.tvDeviceName = tvDeviceName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmaFragmentConnectDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and returns the root unattached. Adding it to a container, with
    // fitting layout params, is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmaFragmentConnectDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the new root itself, which bind needs. parent only
    // shapes the layout params. attachToParent set to true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.gma_fragment_connect_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmaFragmentConnectDeviceBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    // Lookup order is iv_connecting, lav_device, ll_scanning, tv_connecting, tv_device_name. The
    // first lookup that returns null breaks out with id still set to it. If lav_device and
    // tv_device_name are both missing, only lav_device is named.
    missingId: {
      id = R.id.iv_connecting;
      ImageView ivConnecting = ViewBindings.findChildViewById(rootView, id);
      if (ivConnecting == null) {
        break missingId;
      }

      id = R.id.lav_device;
      LottieAnimationView lavDevice = ViewBindings.findChildViewById(rootView, id);
      if (lavDevice == null) {
        break missingId;
      }

      id = R.id.ll_scanning;
      LinearLayout llScanning = ViewBindings.findChildViewById(rootView, id);
      if (llScanning == null) {
        break missingId;
      }

      id = R.id.tv_connecting;
      TextView tvConnecting = ViewBindings.findChildViewById(rootView, id);
      if (tvConnecting == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      CustomTextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      // This cast is reached only after all five children were found. A root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new GmaFragmentConnectDeviceBinding((ConstraintLayout) rootView, ivConnecting,
          lavDevice, llScanning, tvConnecting, tvDeviceName);
    }
    // Builds the message from the resource name of the ID that failed, in package:type/entry form,
    // for example ending in "id/ll_scanning".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
