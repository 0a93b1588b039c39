/*
 * Binds the gma_fragment_scan_result layout, whose ConstraintLayout root holds six required views,
 * including a RecyclerView. inflate creates the view tree and passes it to bind; bind finds each
 * child by ID in order and throws on the first one that is absent. The binding only stores
 * references: it sets no adapter or layout manager on rvContent and changes none of the views.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.ui.CustomTextView;

public final class GmaFragmentScanResultBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, the view a caller attaches or returns as the screen's content.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView btnConnect;

  @NonNull
  public final ImageView ivScanning;

  @NonNull
  public final LinearLayout llScanning;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final TextView tvScanning;

  @NonNull
  public final CustomTextView tvTips;

  /**
   * Reached only from bind, after each of the six lookups has returned a non-null view.
   */
  private GmaFragmentScanResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTextView btnConnect, @NonNull ImageView ivScanning,
      @NonNull LinearLayout llScanning, @NonNull RecyclerView rvContent,
      @NonNull TextView tvScanning, @NonNull CustomTextView tvTips) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.ivScanning = ivScanning;
    this.llScanning = llScanning;
    this.rvContent = rvContent;
    this.tvScanning = tvScanning;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmaFragmentScanResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmaFragmentScanResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return this layout's own root, which is
    // what bind expects; with a null parent and attachToParent true, the addView call below would
    // fail.
    View root = inflater.inflate(R.layout.gma_fragment_scan_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmaFragmentScanResultBinding bind(@NonNull View rootView) {
    // Each required child is looked up in order; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.btn_connect;
      CustomTextView btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.iv_scanning;
      ImageView ivScanning = ViewBindings.findChildViewById(rootView, id);
      if (ivScanning == null) {
        break missingId;
      }

      id = R.id.ll_scanning;
      LinearLayout llScanning = ViewBindings.findChildViewById(rootView, id);
      if (llScanning == null) {
        break missingId;
      }

      id = R.id.rv_content;
      // rv_content must resolve to a RecyclerView or a subclass; the assignment casts, so any
      // other view type with this ID throws ClassCastException.
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tv_scanning;
      TextView tvScanning = ViewBindings.findChildViewById(rootView, id);
      if (tvScanning == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      CustomTextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // Casting the root requires the layout's top element to be a ConstraintLayout.
      return new GmaFragmentScanResultBinding((ConstraintLayout) rootView, btnConnect, ivScanning,
          llScanning, rvContent, tvScanning, tvTips);
    }
    // id holds the last ID assigned before the break, so the message names the first missing view
    // in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
