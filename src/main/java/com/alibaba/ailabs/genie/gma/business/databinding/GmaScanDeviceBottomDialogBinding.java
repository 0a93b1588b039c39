/*
 * Holds typed references to the nine child views of the gma_scan_device_bottom_dialog layout, with
 * a LinearLayout as root. These are a checkbox, two images, a nested LinearLayout, a RecyclerView
 * and four text views. The inflate overloads build the tree and pass its root to bind, which
 * checks each id in turn and hands the found views to the private constructor. Since the fields
 * are final and non-null, code that receives an instance can use any of them without a null check.
 */
package com.alibaba.ailabs.genie.gma.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.ailabs.genie.gma.business.R;

public final class GmaScanDeviceBottomDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbBlack;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDeviceImg;

  @NonNull
  public final LinearLayout llSingleDevice;

  /**
   * Only located here. No adapter or layout manager is set on it in this class, so a caller must
   * set both before any items can appear.
   */
  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView tvConnect;

  @NonNull
  public final TextView tvDeviceTipDesc;

  @NonNull
  public final TextView tvIgnore;

  @NonNull
  public final TextView tvTitle;

  private GmaScanDeviceBottomDialogBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbBlack, @NonNull ImageView ivBack, @NonNull ImageView ivDeviceImg,
      @NonNull LinearLayout llSingleDevice, @NonNull RecyclerView recycler,
      @NonNull TextView tvConnect, @NonNull TextView tvDeviceTipDesc, @NonNull TextView tvIgnore,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cbBlack = cbBlack;
    this.ivBack = ivBack;
    this.ivDeviceImg = ivDeviceImg;
    this.llSingleDevice = llSingleDevice;
    this.recycler = recycler;
    this.tvConnect = tvConnect;
    this.tvDeviceTipDesc = tvDeviceTipDesc;
    this.tvIgnore = tvIgnore;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmaScanDeviceBottomDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated unattached and then added to parent only if attachToParent is true, so
   * the method returns the layout root in both cases. parent may be null only when attachToParent
   * is false.
   */
  @NonNull
  public static GmaScanDeviceBottomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gma_scan_device_bottom_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmaScanDeviceBottomDialogBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still held in "id".
    int id;
    // The nine ids are checked in alphabetical order, from cb_black to tv_title. When several are
    // missing, the exception names only the first of them in that order, so cb_black is reported
    // even if tv_title is also absent.
    missingId: {
      id = R.id.cb_black;
      CheckBox cbBlack = ViewBindings.findChildViewById(rootView, id);
      if (cbBlack == null) {
        break missingId;
      }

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

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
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

      id = R.id.tv_ignore;
      TextView tvIgnore = ViewBindings.findChildViewById(rootView, id);
      if (tvIgnore == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new GmaScanDeviceBottomDialogBinding((LinearLayout) rootView, cbBlack, ivBack,
          ivDeviceImg, llSingleDevice, recycler, tvConnect, tvDeviceTipDesc, tvIgnore, tvTitle);
    }
    // getResourceName turns the int id into its full name in package:type/entry form, so the
    // message names the view instead of showing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
