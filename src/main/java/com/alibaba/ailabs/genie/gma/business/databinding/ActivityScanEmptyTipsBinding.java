/*
 * Binds the activity_scan_empty_tips layout: a ConstraintLayout root, the ConstraintLayout
 * clTitle, an ImageView, four LinearLayouts and four CustomTextViews. bind casts the root, runs
 * ten id lookups in field order and hands the root to the private constructor twice, as rootView
 * and as clRoot. The inflate overloads feed bind, so a binding exists only when all ten views were
 * found. A failed lookup throws a NullPointerException naming the first missing id.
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

public final class ActivityScanEmptyTipsBinding implements ViewBinding {
  /**
   * Shared with clRoot; both reference the view that bind received.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Has no lookup; bind passes the root view for it, so it always equals getRoot().
   */
  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final ConstraintLayout clTitle;

  @NonNull
  public final ImageView ivBack;

  /**
   * llStep1 to llStep4 are four LinearLayouts looked up one by one, and bind fails if any of them
   * is absent.
   */
  @NonNull
  public final LinearLayout llStep1;

  @NonNull
  public final LinearLayout llStep2;

  @NonNull
  public final LinearLayout llStep3;

  @NonNull
  public final LinearLayout llStep4;

  @NonNull
  public final CustomTextView tvBluePermission;

  @NonNull
  public final CustomTextView tvBlueSettings;

  @NonNull
  public final CustomTextView tvBluetoothSettings;

  @NonNull
  public final CustomTextView tvMainTitle;

  @NonNull
  public static ActivityScanEmptyTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Yields a binding whose root has no parent; adding it to a window or view group is left to
    // the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanEmptyTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so that bind receives the layout root. The optional addView
    // below then needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_scan_empty_tips, parent, false);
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
   * The four LinearLayout steps sit next to each other, as do the four CustomTextViews, so the
   * argument order in bind must match this list. A swap of same-typed arguments compiles but wires
   * fields to the wrong views.
   */
  private ActivityScanEmptyTipsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRoot, @NonNull ConstraintLayout clTitle,
      @NonNull ImageView ivBack, @NonNull LinearLayout llStep1, @NonNull LinearLayout llStep2,
      @NonNull LinearLayout llStep3, @NonNull LinearLayout llStep4,
      @NonNull CustomTextView tvBluePermission, @NonNull CustomTextView tvBlueSettings,
      @NonNull CustomTextView tvBluetoothSettings, @NonNull CustomTextView tvMainTitle) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.clTitle = clTitle;
    this.ivBack = ivBack;
    this.llStep1 = llStep1;
    this.llStep2 = llStep2;
    this.llStep3 = llStep3;
    this.llStep4 = llStep4;
    this.tvBluePermission = tvBluePermission;
    this.tvBlueSettings = tvBlueSettings;
    this.tvBluetoothSettings = tvBluetoothSettings;
    this.tvMainTitle = tvMainTitle;
  }

  @NonNull
  public static ActivityScanEmptyTipsBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // A root that is not a ConstraintLayout fails this cast with ClassCastException before any
      // lookup runs.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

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
      LinearLayout llStep4 = ViewBindings.findChildViewById(rootView, id);
      if (llStep4 == null) {
        break missingId;
      }

      id = R.id.tv_blue_permission;
      CustomTextView tvBluePermission = ViewBindings.findChildViewById(rootView, id);
      if (tvBluePermission == null) {
        break missingId;
      }

      id = R.id.tv_blue_settings;
      CustomTextView tvBlueSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvBlueSettings == null) {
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

      // Reached only after all ten lookups returned views, so every argument is non-null.
      return new ActivityScanEmptyTipsBinding(rootView_, rootView_, clTitle, ivBack, llStep1,
          llStep2, llStep3, llStep4, tvBluePermission, tvBlueSettings, tvBluetoothSettings,
          tvMainTitle);
    }
    // Only the first missing view is named, because the block is left at the first null; the
    // message carries the full resource name from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
