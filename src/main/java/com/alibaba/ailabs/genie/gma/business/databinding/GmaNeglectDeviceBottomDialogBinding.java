/*
 * Holds typed references to the views of the gma_neglect_device_bottom_dialog layout, whose root
 * is a LinearLayout. Both inflate overloads end in bind, and callers that already have an inflated
 * root can call bind directly. bind looks up seven child views by id and passes them, with the
 * root, to the private constructor. A layout that lacks any of the seven ids fails with a
 * NullPointerException instead of giving a partly filled object.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.ailabs.genie.gma.business.R;

public final class GmaNeglectDeviceBottomDialogBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which hands it back typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDeviceImg;

  @NonNull
  public final LinearLayout llSingleDevice;

  @NonNull
  public final TextView tvConnect;

  @NonNull
  public final TextView tvDeviceTipDesc;

  @NonNull
  public final TextView tvNeglect;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so each instance comes from bind, which has already checked every argument for null.
   */
  private GmaNeglectDeviceBottomDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBack, @NonNull ImageView ivDeviceImg,
      @NonNull LinearLayout llSingleDevice, @NonNull TextView tvConnect,
      @NonNull TextView tvDeviceTipDesc, @NonNull TextView tvNeglect, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivDeviceImg = ivDeviceImg;
    this.llSingleDevice = llSingleDevice;
    this.tvConnect = tvConnect;
    this.tvDeviceTipDesc = tvDeviceTipDesc;
    this.tvNeglect = tvNeglect;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmaNeglectDeviceBottomDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated with attachToParent false and added by hand afterwards, so the View
   * returned is the layout's own root and not the parent. The parent is still passed so that
   * layout params for the root can be generated from it. When attachToParent is true, parent must
   * not be null, because addView is called on it.
   */
  @NonNull
  public static GmaNeglectDeviceBottomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gma_neglect_device_bottom_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmaNeglectDeviceBottomDialogBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still held in "id".
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_device_img;
      ImageView ivDeviceImg = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceImg == null) {
        break missingId;
      }

      id = R.id.ll_single_device;
      LinearLayout llSingleDevice = ViewBindings.findChildViewById(rootView, id);
      if (llSingleDevice == null) {
        break missingId;
      }

      id = R.id.tv_connect;
      TextView tvConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvConnect == null) {
        break missingId;
      }

      id = R.id.tv_device_tip_desc;
      TextView tvDeviceTipDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceTipDesc == null) {
        break missingId;
      }

      id = R.id.tv_neglect;
      TextView tvNeglect = ViewBindings.findChildViewById(rootView, id);
      if (tvNeglect == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast to LinearLayout comes only after all seven lookups succeed, so a root of another
      // type fails here with a ClassCastException.
      return new GmaNeglectDeviceBottomDialogBinding((LinearLayout) rootView, ivBack, ivDeviceImg,
          llSingleDevice, tvConnect, tvDeviceTipDesc, tvNeglect, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
