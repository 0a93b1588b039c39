/*
 * Holds typed references to the tools bar layout, whose ConstraintLayout root holds an image view,
 * a device name container, a text view and two included menu items. bind resolves each child in
 * field order, wraps the two included items in LayoutItemMainMenuBinding instances, and throws a
 * NullPointerException naming the first missing id. The root is exposed twice, through getRoot and
 * layoutToolsBarRoot.
 */
package com.alibaba.wow.wowmaintab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.wowmaintab.R;

public final class LayoutToolsBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivChangeDevice;

  @NonNull
  public final ConstraintLayout layoutDeviceName;

  /**
   * Nested bindings for the two included menu items; both share one binding class, so each exposes
   * the same set of fields for its own subtree.
   */
  @NonNull
  public final LayoutItemMainMenuBinding layoutMsg;

  @NonNull
  public final LayoutItemMainMenuBinding layoutSearch;

  @NonNull
  public final ConstraintLayout layoutToolsBarRoot;

  @NonNull
  public final TextView tvWowName;

  private LayoutToolsBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivChangeDevice, @NonNull ConstraintLayout layoutDeviceName,
      @NonNull LayoutItemMainMenuBinding layoutMsg, @NonNull LayoutItemMainMenuBinding layoutSearch,
      @NonNull ConstraintLayout layoutToolsBarRoot, @NonNull TextView tvWowName) {
    this.rootView = rootView;
    this.ivChangeDevice = ivChangeDevice;
    this.layoutDeviceName = layoutDeviceName;
    this.layoutMsg = layoutMsg;
    this.layoutSearch = layoutSearch;
    this.layoutToolsBarRoot = layoutToolsBarRoot;
    this.tvWowName = tvWowName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToolsBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutToolsBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives LayoutParams only; attaching separately keeps the inflated root as what
    // bind receives. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_tools_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutToolsBarBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each miss breaks out with id set to the id just tried; the root cast partway through does
    // not touch id, so a missing tv_wow_name is still reported by name.
    missingId: {
      id = R.id.iv_change_device;
      ImageView ivChangeDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivChangeDevice == null) {
        break missingId;
      }

      id = R.id.layout_device_name;
      ConstraintLayout layoutDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (layoutDeviceName == null) {
        break missingId;
      }

      id = R.id.layout_msg;
      View layoutMsg = ViewBindings.findChildViewById(rootView, id);
      if (layoutMsg == null) {
        break missingId;
      }
      // A missing child inside this included item makes the nested bind throw with that child's
      // name, before layout_search or tv_wow_name are checked.
      LayoutItemMainMenuBinding binding_layoutMsg = LayoutItemMainMenuBinding.bind(layoutMsg);

      id = R.id.layout_search;
      View layoutSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearch == null) {
        break missingId;
      }
      LayoutItemMainMenuBinding binding_layoutSearch = LayoutItemMainMenuBinding.bind(layoutSearch);

      // The root's own id is not searched, because the lookup covers only descendants; this
      // unchecked cast needs a ConstraintLayout root.
      ConstraintLayout layoutToolsBarRoot = (ConstraintLayout) rootView;

      id = R.id.tv_wow_name;
      TextView tvWowName = ViewBindings.findChildViewById(rootView, id);
      if (tvWowName == null) {
        break missingId;
      }

      return new LayoutToolsBarBinding((ConstraintLayout) rootView, ivChangeDevice,
          layoutDeviceName, binding_layoutMsg, binding_layoutSearch, layoutToolsBarRoot, tvWowName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
