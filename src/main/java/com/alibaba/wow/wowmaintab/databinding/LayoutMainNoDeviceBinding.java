/*
 * Holds typed references to the empty-device layout: a ConstraintLayout root with an add-device
 * text view and frame. bind looks up the two children and throws a NullPointerException naming the
 * first missing id; the root itself is not looked up.
 */
package com.alibaba.wow.wowmaintab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.wowmaintab.R;

public final class LayoutMainNoDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btAddDevice;

  @NonNull
  public final FrameLayout flAddDevice;

  /**
   * The same object as the root, the layout's outer ConstraintLayout, exposed under its own field.
   */
  @NonNull
  public final ConstraintLayout layoutNoDevice;

  private LayoutMainNoDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btAddDevice, @NonNull FrameLayout flAddDevice,
      @NonNull ConstraintLayout layoutNoDevice) {
    this.rootView = rootView;
    this.btAddDevice = btAddDevice;
    this.flAddDevice = flAddDevice;
    this.layoutNoDevice = layoutNoDevice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMainNoDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMainNoDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams only; attaching happens below so that bind receives the
    // inflated root, not the parent. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_main_no_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMainNoDeviceBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.bt_add_device;
      TextView btAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (btAddDevice == null) {
        break missingId;
      }

      id = R.id.fl_add_device;
      FrameLayout flAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (flAddDevice == null) {
        break missingId;
      }

      // findChildViewById only searches below the root, so the root's own view is taken from
      // rootView by a cast; this cast and the one in the constructor call both require a
      // ConstraintLayout root.
      ConstraintLayout layoutNoDevice = (ConstraintLayout) rootView;

      return new LayoutMainNoDeviceBinding((ConstraintLayout) rootView, btAddDevice, flAddDevice,
          layoutNoDevice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
