/*
 * Binds the gma_item_select_glasses layout: a ConstraintLayout root with two image views, a
 * LottieAnimationView and a text view, all required. inflate creates the tree and hands it to
 * bind, which resolves each child by ID in a fixed order. An instance is built only when all four
 * lookups succeed; the first missing ID ends the method with an exception naming it.
 */
package com.alibaba.ailabs.genie.gma.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.ui.CustomTextView;

public final class GmaItemSelectGlassesBinding implements ViewBinding {
  /**
   * Exposed through getRoot only; the four public fields are the children found under this root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivGlassesIcon;

  @NonNull
  public final ImageView ivGlassesName;

  @NonNull
  public final LottieAnimationView lavDevice;

  @NonNull
  public final CustomTextView tvGlassesName;

  /**
   * Private, so only bind creates instances, and only with four non-null views.
   */
  private GmaItemSelectGlassesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivGlassesIcon, @NonNull ImageView ivGlassesName,
      @NonNull LottieAnimationView lavDevice, @NonNull CustomTextView tvGlassesName) {
    this.rootView = rootView;
    this.ivGlassesIcon = ivGlassesIcon;
    this.ivGlassesName = ivGlassesName;
    this.lavDevice = lavDevice;
    this.tvGlassesName = tvGlassesName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmaItemSelectGlassesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmaItemSelectGlassesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the inflater returns this layout's own root, which bind
    // then searches and casts.
    View root = inflater.inflate(R.layout.gma_item_select_glasses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmaItemSelectGlassesBinding bind(@NonNull View rootView) {
    // Each required child is looked up in order; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.iv_glasses_icon;
      ImageView ivGlassesIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivGlassesIcon == null) {
        break missingId;
      }

      id = R.id.iv_glasses_name;
      ImageView ivGlassesName = ViewBindings.findChildViewById(rootView, id);
      if (ivGlassesName == null) {
        break missingId;
      }

      id = R.id.lav_device;
      // lav_device must be a LottieAnimationView or a subclass; the assignment casts, so another
      // view type with this ID throws ClassCastException.
      LottieAnimationView lavDevice = ViewBindings.findChildViewById(rootView, id);
      if (lavDevice == null) {
        break missingId;
      }

      id = R.id.tv_glasses_name;
      CustomTextView tvGlassesName = ViewBindings.findChildViewById(rootView, id);
      if (tvGlassesName == null) {
        break missingId;
      }

      // Requires the layout's top element to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new GmaItemSelectGlassesBinding((ConstraintLayout) rootView, ivGlassesIcon,
          ivGlassesName, lavDevice, tvGlassesName);
    }
    // Converts the failing ID into its resource name so the exception names the missing view
    // rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
