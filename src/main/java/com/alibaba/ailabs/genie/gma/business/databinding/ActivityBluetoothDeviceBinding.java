/*
 * Inflates or wraps the activity_bluetooth_device layout and exposes two buttons from it. Both
 * inflate overloads pass the new root to bind. bind requires both buttons, then builds the
 * binding, or throws a NullPointerException naming the first one missing.
 */
package com.alibaba.ailabs.genie.gma.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.ailabs.genie.gma.business.R;

/**
 * ViewBinding for activity_bluetooth_device.xml
 */
public final class ActivityBluetoothDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button connectBtn;

  @NonNull
  public final Button sendBtn;

  @NonNull
  public static ActivityBluetoothDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBluetoothDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives layout params for parent without attaching, so bind always
    // receives the new root.
    View root = inflater.inflate(R.layout.activity_bluetooth_device, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private ActivityBluetoothDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button connectBtn, @NonNull Button sendBtn) {
    this.rootView = rootView;
    this.connectBtn = connectBtn;
    this.sendBtn = sendBtn;
  }

  @NonNull
  public static ActivityBluetoothDeviceBinding bind(@NonNull View rootView) {
    // Every child view is required; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // Setting id before each lookup leaves it on the missing button when the block is left
      // early.
      id = R.id.connectBtn;
      Button connectBtn = ViewBindings.findChildViewById(rootView, id);
      if (connectBtn == null) {
        break missingId;
      }

      id = R.id.sendBtn;
      Button sendBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendBtn == null) {
        break missingId;
      }

      // Unlike the other bindings, the root is cast only here, after both lookups, so a
      // non-ConstraintLayout root with both buttons present fails at this point with
      // ClassCastException.
      return new ActivityBluetoothDeviceBinding((ConstraintLayout) rootView, connectBtn, sendBtn);
    }
    // getResourceName gives package:type/entry, so a missing sendBtn yields a message ending in
    // ":id/sendBtn".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
