/*
 * Inflates or wraps the activity_blue_light_tips layout and exposes its root and eight views
 * beneath it as final fields. The inflate overloads always end in bind. bind finds every child by
 * id in a fixed order, then passes them to the private constructor, or throws a
 * NullPointerException naming the first one it could not find.
 */
package com.alibaba.ailabs.genie.gma.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.ui.CustomTextView;

/**
 * ViewBinding for activity_blue_light_tips.xml
 */
public final class ActivityBlueLightTipsBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as clRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Set from the root itself in bind rather than looked up, so it always equals rootView.
   */
  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final ConstraintLayout clTitle;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llStep1;

  @NonNull
  public final LinearLayout llStep2;

  @NonNull
  public final LinearLayout llStep3;

  @NonNull
  public final LinearLayout llStep4;

  @NonNull
  public final CustomTextView tvBluetoothSettings;

  @NonNull
  public final CustomTextView tvMainTitle;

  @NonNull
  public static ActivityBlueLightTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBlueLightTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets layout params for it; attachToRoot is false so bind
    // receives the new root, not parent.
    View root = inflater.inflate(R.layout.activity_blue_light_tips, parent, false);
    // attachToParent true needs a non-null parent, as addView is called on it directly.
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

  /**
   * Private, so every instance comes from bind once all eight lookups have passed.
   */
  private ActivityBlueLightTipsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRoot, @NonNull ConstraintLayout clTitle,
      @NonNull ImageView ivBack, @NonNull LinearLayout llStep1, @NonNull LinearLayout llStep2,
      @NonNull LinearLayout llStep3, @NonNull LinearLayout llStep4,
      @NonNull CustomTextView tvBluetoothSettings, @NonNull CustomTextView tvMainTitle) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.clTitle = clTitle;
    this.ivBack = ivBack;
    this.llStep1 = llStep1;
    this.llStep2 = llStep2;
    this.llStep3 = llStep3;
    this.llStep4 = llStep4;
    this.tvBluetoothSettings = tvBluetoothSettings;
    this.tvMainTitle = tvMainTitle;
  }

  @NonNull
  public static ActivityBlueLightTipsBinding bind(@NonNull View rootView) {
    // Every child view is required; the first one missing is reported by its resource name.
    int id;
    // id is assigned before each lookup, so a break leaves it on the missing view for the error
    // message after the block.
    missingId: {
      // Taken by cast because findChildViewById searches only descendants; a root of another class
      // throws ClassCastException.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.cl_title;
      ConstraintLayout clTitle = ViewBindings.findChildViewById(rootView, id);
      if (clTitle == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_step1;
      LinearLayout llStep1 = ViewBindings.findChildViewById(rootView, id);
      if (llStep1 == null) {
        break missingId;
      }

      id = R.id.ll_step2;
      LinearLayout llStep2 = ViewBindings.findChildViewById(rootView, id);
      if (llStep2 == null) {
        break missingId;
      }

      id = R.id.ll_step3;
      LinearLayout llStep3 = ViewBindings.findChildViewById(rootView, id);
      if (llStep3 == null) {
        break missingId;
      }

      id = R.id.ll_step4;
      // The result is cast on assignment, so an ll_step4 that is not a LinearLayout throws
      // ClassCastException instead of giving null.
      LinearLayout llStep4 = ViewBindings.findChildViewById(rootView, id);
      if (llStep4 == null) {
        break missingId;
      }

      id = R.id.tv_bluetooth_settings;
      CustomTextView tvBluetoothSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvBluetoothSettings == null) {
        break missingId;
      }

      id = R.id.tv_main_title;
      CustomTextView tvMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMainTitle == null) {
        break missingId;
      }

      return new ActivityBlueLightTipsBinding((ConstraintLayout) rootView, clRoot, clTitle, ivBack,
          llStep1, llStep2, llStep3, llStep4, tvBluetoothSettings, tvMainTitle);
    }
    // getResourceName returns package:type/entry, so a missing ll_step4 gives a message ending in
    // ":id/ll_step4".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
