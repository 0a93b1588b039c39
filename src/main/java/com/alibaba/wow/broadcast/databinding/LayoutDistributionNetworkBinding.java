/*
 * Wraps layout_distribution_network, whose root is a RelativeLayout rather than a
 * ConstraintLayout, giving typed access to a Wi-Fi icon, text and description plus the
 * broadcast_wifi_btn layout, icon and text. bind checks six children beneath that root and returns
 * a binding only if all six exist; inflate inflates the layout and defers to bind.
 */
package com.alibaba.wow.broadcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.broadcast.R;

public final class LayoutDistributionNetworkBinding implements ViewBinding {
  /**
   * The root type here is RelativeLayout, so getRoot returns a RelativeLayout and bind casts to
   * that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView broadcastWifiBtn;

  @NonNull
  public final ImageView broadcastWifiBtnIcon;

  /**
   * This layout and the button text and icon are bound as separate fields; the lookups do not
   * check whether one contains another, only that each id exists somewhere under the root.
   */
  @NonNull
  public final LinearLayout broadcastWifiBtnLayout;

  @NonNull
  public final TextView broadcastWifiDes;

  @NonNull
  public final ImageView broadcastWifiIcon;

  @NonNull
  public final TextView broadcastWifiText;

  private LayoutDistributionNetworkBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView broadcastWifiBtn, @NonNull ImageView broadcastWifiBtnIcon,
      @NonNull LinearLayout broadcastWifiBtnLayout, @NonNull TextView broadcastWifiDes,
      @NonNull ImageView broadcastWifiIcon, @NonNull TextView broadcastWifiText) {
    this.rootView = rootView;
    this.broadcastWifiBtn = broadcastWifiBtn;
    this.broadcastWifiBtnIcon = broadcastWifiBtnIcon;
    this.broadcastWifiBtnLayout = broadcastWifiBtnLayout;
    this.broadcastWifiDes = broadcastWifiDes;
    this.broadcastWifiIcon = broadcastWifiIcon;
    this.broadcastWifiText = broadcastWifiText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDistributionNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDistributionNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the inflater give the RelativeLayout root layout
    // params from that parent; with the one-argument inflate they are absent.
    View root = inflater.inflate(R.layout.layout_distribution_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDistributionNetworkBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // findChildViewById returns null rather than throwing, and searches at all only when
      // rootView is a ViewGroup; any other view makes this first lookup fail and reports this id.
      id = R.id.broadcast_wifi_btn;
      TextView broadcastWifiBtn = ViewBindings.findChildViewById(rootView, id);
      if (broadcastWifiBtn == null) {
        break missingId;
      }

      id = R.id.broadcast_wifi_btn_icon;
      ImageView broadcastWifiBtnIcon = ViewBindings.findChildViewById(rootView, id);
      if (broadcastWifiBtnIcon == null) {
        break missingId;
      }

      id = R.id.broadcast_wifi_btn_layout;
      LinearLayout broadcastWifiBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (broadcastWifiBtnLayout == null) {
        break missingId;
      }

      id = R.id.broadcast_wifi_des;
      TextView broadcastWifiDes = ViewBindings.findChildViewById(rootView, id);
      if (broadcastWifiDes == null) {
        break missingId;
      }

      id = R.id.broadcast_wifi_icon;
      ImageView broadcastWifiIcon = ViewBindings.findChildViewById(rootView, id);
      if (broadcastWifiIcon == null) {
        break missingId;
      }

      id = R.id.broadcast_wifi_text;
      TextView broadcastWifiText = ViewBindings.findChildViewById(rootView, id);
      if (broadcastWifiText == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after all six lookups succeed; a root of another class
      // that passed them throws ClassCastException here.
      return new LayoutDistributionNetworkBinding((RelativeLayout) rootView, broadcastWifiBtn,
          broadcastWifiBtnIcon, broadcastWifiBtnLayout, broadcastWifiDes, broadcastWifiIcon,
          broadcastWifiText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
