/*
 * Binds the gma_fragment_scan_device layout: a ConstraintLayout root plus nine required children,
 * among them two LinearLayouts, a VideoView and several text and image views. inflate builds the
 * tree and delegates to bind. bind looks each child up in a fixed order and creates the binding
 * only when every lookup succeeded. The object keeps no state beyond these final view references,
 * so it stays valid only as long as that view tree does.
 */
package com.alibaba.ailabs.genie.gma.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.ui.CustomTextView;

public final class GmaFragmentScanDeviceBinding implements ViewBinding {
  /**
   * Returned by getRoot; private so callers cannot reach the root except through the ViewBinding
   * method.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView btnScan;

  @NonNull
  public final ImageView ivScanning;

  @NonNull
  public final LinearLayout llPowerOn;

  @NonNull
  public final LinearLayout llScanning;

  @NonNull
  public final TextView tvQuestions;

  @NonNull
  public final CustomTextView tvScanning;

  @NonNull
  public final CustomTextView tvTips;

  @NonNull
  public final ImageView viewCover;

  @NonNull
  public final VideoView vvDevice;

  /**
   * Takes views that bind has already located and checked, so every public field is non-null after
   * construction.
   */
  private GmaFragmentScanDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTextView btnScan, @NonNull ImageView ivScanning,
      @NonNull LinearLayout llPowerOn, @NonNull LinearLayout llScanning,
      @NonNull TextView tvQuestions, @NonNull CustomTextView tvScanning,
      @NonNull CustomTextView tvTips, @NonNull ImageView viewCover, @NonNull VideoView vvDevice) {
    this.rootView = rootView;
    this.btnScan = btnScan;
    this.ivScanning = ivScanning;
    this.llPowerOn = llPowerOn;
    this.llScanning = llScanning;
    this.tvQuestions = tvQuestions;
    this.tvScanning = tvScanning;
    this.tvTips = tvTips;
    this.viewCover = viewCover;
    this.vvDevice = vvDevice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmaFragmentScanDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmaFragmentScanDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the result is the inflated root itself; when
    // attachToParent is true the view is added to parent on the next line, which then must not be
    // null.
    View root = inflater.inflate(R.layout.gma_fragment_scan_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmaFragmentScanDeviceBinding bind(@NonNull View rootView) {
    // Each required child is looked up in order; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.btn_scan;
      // The generic return type is narrowed by this assignment, so a view with this ID that is not
      // a CustomTextView raises ClassCastException instead of breaking out.
      CustomTextView btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.iv_scanning;
      ImageView ivScanning = ViewBindings.findChildViewById(rootView, id);
      if (ivScanning == null) {
        break missingId;
      }

      id = R.id.ll_power_on;
      LinearLayout llPowerOn = ViewBindings.findChildViewById(rootView, id);
      if (llPowerOn == null) {
        break missingId;
      }

      id = R.id.ll_scanning;
      LinearLayout llScanning = ViewBindings.findChildViewById(rootView, id);
      if (llScanning == null) {
        break missingId;
      }

      id = R.id.tv_questions;
      TextView tvQuestions = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestions == null) {
        break missingId;
      }

      id = R.id.tv_scanning;
      CustomTextView tvScanning = ViewBindings.findChildViewById(rootView, id);
      if (tvScanning == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      CustomTextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.view_cover;
      ImageView viewCover = ViewBindings.findChildViewById(rootView, id);
      if (viewCover == null) {
        break missingId;
      }

      id = R.id.vv_device;
      // Checked last, so if both btn_scan and vv_device were absent the exception would name
      // btn_scan, the first one tried.
      VideoView vvDevice = ViewBindings.findChildViewById(rootView, id);
      if (vvDevice == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws ClassCastException after all nine
      // lookups have succeeded.
      return new GmaFragmentScanDeviceBinding((ConstraintLayout) rootView, btnScan, ivScanning,
          llPowerOn, llScanning, tvQuestions, tvScanning, tvTips, viewCover, vvDevice);
    }
    // Reached only through a break; getResourceName converts the failing ID into a readable
    // resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
