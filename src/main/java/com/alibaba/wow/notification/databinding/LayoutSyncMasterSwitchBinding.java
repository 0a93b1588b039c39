/*
 * Binds the sync master switch layout, a LinearLayout that holds a switch and its title text.
 * inflate loads R.layout.layout_sync_master_switch and passes the root to bind, which resolves
 * both children by id. bind keeps them, with the root, in final fields, and getRoot returns that
 * LinearLayout.
 */
package com.alibaba.wow.notification.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.notification.R;

public final class LayoutSyncMasterSwitchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Switch appSyncMasterSwitch;

  @NonNull
  public final TextView tvAppSyncTitle;

  private LayoutSyncMasterSwitchBinding(@NonNull LinearLayout rootView,
      @NonNull Switch appSyncMasterSwitch, @NonNull TextView tvAppSyncTitle) {
    this.rootView = rootView;
    this.appSyncMasterSwitch = appSyncMasterSwitch;
    this.tvAppSyncTitle = tvAppSyncTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSyncMasterSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without container layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSyncMasterSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after a non-attaching inflate, so the returned view is
    // always this layout's root and never the parent. Asking to attach with a null parent throws.
    View root = inflater.inflate(R.layout.layout_sync_master_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSyncMasterSwitchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, which is reported below.
    int id;
    missingId: {
      id = R.id.app_sync_master_switch;
      Switch appSyncMasterSwitch = ViewBindings.findChildViewById(rootView, id);
      if (appSyncMasterSwitch == null) {
        break missingId;
      }

      id = R.id.tvAppSyncTitle;
      TextView tvAppSyncTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAppSyncTitle == null) {
        break missingId;
      }

      return new LayoutSyncMasterSwitchBinding((LinearLayout) rootView, appSyncMasterSwitch,
          tvAppSyncTitle);
    }
    // Builds the NullPointerException text from the resource name of the id left in id when the
    // block was exited.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
