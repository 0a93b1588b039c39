/*
 * Holds typed references to the views of the activity_wifi_direct layout: a root LinearLayout,
 * three TextViews and five Buttons. A caller either inflates through an inflate overload or calls
 * bind on a tree it already has, and both paths end in bind. bind looks up the eight children by
 * id in declaration order and throws if any is absent. Only bind reaches the private constructor,
 * so every instance carries a complete set of non-null views. The binding does no further work,
 * such as wiring listeners.
 */
package com.alibaba.ailabs.genie.gma.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.ailabs.genie.gma.business.R;

public final class ActivityWifiDirectBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout; the field is final and private, so the root is reached
   * only through that accessor.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView p2pException;

  @NonNull
  public final TextView p2pGroupInfo;

  @NonNull
  public final TextView p2pPeerInfo;

  @NonNull
  public final Button wifiDirectCreateGroup;

  @NonNull
  public final Button wifiDirectEnable;

  @NonNull
  public final Button wifiDirectP2pDownload;

  @NonNull
  public final Button wifiDirectP2pReadAttributes;

  @NonNull
  public final Button wifiDirectRemoveGroup;

  /**
   * Private so that an instance is created only by bind, after all eight lookups have returned
   * non-null views.
   */
  private ActivityWifiDirectBinding(@NonNull LinearLayout rootView,
      @NonNull TextView p2pException, @NonNull TextView p2pGroupInfo,
      @NonNull TextView p2pPeerInfo, @NonNull Button wifiDirectCreateGroup,
      @NonNull Button wifiDirectEnable, @NonNull Button wifiDirectP2pDownload,
      @NonNull Button wifiDirectP2pReadAttributes, @NonNull Button wifiDirectRemoveGroup) {
    this.rootView = rootView;
    this.p2pException = p2pException;
    this.p2pGroupInfo = p2pGroupInfo;
    this.p2pPeerInfo = p2pPeerInfo;
    this.wifiDirectCreateGroup = wifiDirectCreateGroup;
    this.wifiDirectEnable = wifiDirectEnable;
    this.wifiDirectP2pDownload = wifiDirectP2pDownload;
    this.wifiDirectP2pReadAttributes = wifiDirectP2pReadAttributes;
    this.wifiDirectRemoveGroup = wifiDirectRemoveGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWifiDirectBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the caller then places getRoot()
    // wherever it needs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWifiDirectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater take layout params from it
    // without adding the view, and the explicit addView then attaches it. Calling with
    // attachToParent true and a null parent fails at that addView.
    View root = inflater.inflate(R.layout.activity_wifi_direct, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWifiDirectBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Any null lookup leaves this labeled block early, skipping the constructor and landing on the
    // exception below.
    missingId: {
      id = R.id.p2p_exception;
      TextView p2pException = ViewBindings.findChildViewById(rootView, id);
      if (p2pException == null) {
        break missingId;
      }

      id = R.id.p2p_group_info;
      TextView p2pGroupInfo = ViewBindings.findChildViewById(rootView, id);
      if (p2pGroupInfo == null) {
        break missingId;
      }

      id = R.id.p2p_peer_info;
      TextView p2pPeerInfo = ViewBindings.findChildViewById(rootView, id);
      if (p2pPeerInfo == null) {
        break missingId;
      }

      id = R.id.wifi_direct_create_group;
      Button wifiDirectCreateGroup = ViewBindings.findChildViewById(rootView, id);
      if (wifiDirectCreateGroup == null) {
        break missingId;
      }

      id = R.id.wifi_direct_enable;
      Button wifiDirectEnable = ViewBindings.findChildViewById(rootView, id);
      if (wifiDirectEnable == null) {
        break missingId;
      }

      id = R.id.wifi_direct_p2p_download;
      Button wifiDirectP2pDownload = ViewBindings.findChildViewById(rootView, id);
      if (wifiDirectP2pDownload == null) {
        break missingId;
      }

      id = R.id.wifi_direct_p2p_read_attributes;
      Button wifiDirectP2pReadAttributes = ViewBindings.findChildViewById(rootView, id);
      if (wifiDirectP2pReadAttributes == null) {
        break missingId;
      }

      id = R.id.wifi_direct_remove_group;
      Button wifiDirectRemoveGroup = ViewBindings.findChildViewById(rootView, id);
      if (wifiDirectRemoveGroup == null) {
        break missingId;
      }

      return new ActivityWifiDirectBinding((LinearLayout) rootView, p2pException, p2pGroupInfo,
          p2pPeerInfo, wifiDirectCreateGroup, wifiDirectEnable, wifiDirectP2pDownload,
          wifiDirectP2pReadAttributes, wifiDirectRemoveGroup);
    }
    // Because id is reassigned before each lookup, it names the view that failed. For example, if
    // wifi_direct_enable is missing, the three TextViews and one Button before it have already
    // been found, and the reported name is that of wifi_direct_enable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
