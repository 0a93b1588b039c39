/*
 * Inflates or wraps the activity_bind_glasses_success layout and exposes its root plus twenty
 * views beneath it, including a text input, an animation view and an OpenCurtainView, as final
 * fields. The inflate overloads both hand the new root to bind. bind resolves the twenty children
 * one by one in a fixed order and either builds the binding through the private constructor or
 * throws a NullPointerException naming the first missing id. No state is shared beyond these
 * references, so a binding is tied to the one tree it came from.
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

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.ui.CustomEditText;
import com.alibaba.ailabs.gma.ui.CustomTextView;
import com.alibaba.ailabs.gma.ui.OpenCurtainView;

/**
 * ViewBinding for activity_bind_glasses_success.xml
 */
public final class ActivityBindGlassesSuccessBinding implements ViewBinding {
  /**
   * Returned by getRoot and identical to clRoot, since both come from the same cast of the bound
   * view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBottom;

  /**
   * Filled in bind by casting the root, not by an id lookup, so it cannot be reported as missing.
   */
  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final ConstraintLayout clSuccess;

  @NonNull
  public final ConstraintLayout clTitle;

  @NonNull
  public final ConstraintLayout clTitlePlaceHolder;

  /**
   * bind requires the et_device_name view to be a CustomEditText or a subclass; any other class
   * throws ClassCastException during binding.
   */
  @NonNull
  public final CustomEditText etDeviceName;

  @NonNull
  public final ImageView ivClose;

  /**
   * Typed as OpenCurtainView, so the iv_cover view in the layout must be that class or a subclass
   * for bind to succeed.
   */
  @NonNull
  public final OpenCurtainView ivCover;

  @NonNull
  public final ImageView ivGlasses;

  /**
   * A LottieAnimationView from the Lottie library; bind only finds it, and starting or loading any
   * animation is left to callers.
   */
  @NonNull
  public final LottieAnimationView lavDevice;

  @NonNull
  public final LinearLayout llExplore;

  @NonNull
  public final LinearLayout llSubTitle;

  @NonNull
  public final CustomTextView tvExplore;

  @NonNull
  public final CustomTextView tvExploreWelcome;

  @NonNull
  public final CustomTextView tvMainTitle;

  @NonNull
  public final CustomTextView tvStart;

  @NonNull
  public final CustomTextView tvStartStudy;

  @NonNull
  public final CustomTextView tvSubTips;

  @NonNull
  public final CustomTextView tvTips;

  @NonNull
  public final CustomTextView tvWearTips;

  /**
   * Declared as plain View, so any view class with id view_divider satisfies bind.
   */
  @NonNull
  public final View viewDivider;

  @NonNull
  public static ActivityBindGlassesSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching; the caller places getRoot() into a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindGlassesSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent while passing false gives the root layout params matching parent without
    // adding it. That way bind always receives the new root, not the parent.
    View root = inflater.inflate(R.layout.activity_bind_glasses_success, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it without
    // a check.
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
   * Private, so instances exist only via bind. Many parameters share a type, such as five
   * ConstraintLayouts and nine CustomTextViews, so a swapped argument in bind would compile and
   * silently bind the wrong view.
   */
  private ActivityBindGlassesSuccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottom, @NonNull ConstraintLayout clRoot,
      @NonNull ConstraintLayout clSuccess, @NonNull ConstraintLayout clTitle,
      @NonNull ConstraintLayout clTitlePlaceHolder, @NonNull CustomEditText etDeviceName,
      @NonNull ImageView ivClose, @NonNull OpenCurtainView ivCover, @NonNull ImageView ivGlasses,
      @NonNull LottieAnimationView lavDevice, @NonNull LinearLayout llExplore,
      @NonNull LinearLayout llSubTitle, @NonNull CustomTextView tvExplore,
      @NonNull CustomTextView tvExploreWelcome, @NonNull CustomTextView tvMainTitle,
      @NonNull CustomTextView tvStart, @NonNull CustomTextView tvStartStudy,
      @NonNull CustomTextView tvSubTips, @NonNull CustomTextView tvTips,
      @NonNull CustomTextView tvWearTips, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.clBottom = clBottom;
    this.clRoot = clRoot;
    this.clSuccess = clSuccess;
    this.clTitle = clTitle;
    this.clTitlePlaceHolder = clTitlePlaceHolder;
    this.etDeviceName = etDeviceName;
    this.ivClose = ivClose;
    this.ivCover = ivCover;
    this.ivGlasses = ivGlasses;
    this.lavDevice = lavDevice;
    this.llExplore = llExplore;
    this.llSubTitle = llSubTitle;
    this.tvExplore = tvExplore;
    this.tvExploreWelcome = tvExploreWelcome;
    this.tvMainTitle = tvMainTitle;
    this.tvStart = tvStart;
    this.tvStartStudy = tvStartStudy;
    this.tvSubTips = tvSubTips;
    this.tvTips = tvTips;
    this.tvWearTips = tvWearTips;
    this.viewDivider = viewDivider;
  }

  @NonNull
  public static ActivityBindGlassesSuccessBinding bind(@NonNull View rootView) {
    // Every child view is required; the first one missing is reported by its resource name.
    int id;
    // Before each lookup id is set, so breaking out leaves id on the view that failed. The
    // statements after the block turn that id into the exception message.
    missingId: {
      // cl_bottom is checked before the root is cast, so if it is missing the NullPointerException
      // is thrown even when the root is not a ConstraintLayout.
      id = R.id.cl_bottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      // The root is taken by cast because findChildViewById searches only descendants. A root of
      // another class throws ClassCastException at this point.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.cl_success;
      ConstraintLayout clSuccess = ViewBindings.findChildViewById(rootView, id);
      if (clSuccess == null) {
        break missingId;
      }

      id = R.id.cl_title;
      ConstraintLayout clTitle = ViewBindings.findChildViewById(rootView, id);
      if (clTitle == null) {
        break missingId;
      }

      id = R.id.cl_title_place_holder;
      ConstraintLayout clTitlePlaceHolder = ViewBindings.findChildViewById(rootView, id);
      if (clTitlePlaceHolder == null) {
        break missingId;
      }

      id = R.id.et_device_name;
      CustomEditText etDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (etDeviceName == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      // Assignment casts the found view to OpenCurtainView, so a view of another class with this
      // id fails with ClassCastException, not a null.
      OpenCurtainView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_glasses;
      ImageView ivGlasses = ViewBindings.findChildViewById(rootView, id);
      if (ivGlasses == null) {
        break missingId;
      }

      id = R.id.lav_device;
      LottieAnimationView lavDevice = ViewBindings.findChildViewById(rootView, id);
      if (lavDevice == null) {
        break missingId;
      }

      id = R.id.ll_explore;
      LinearLayout llExplore = ViewBindings.findChildViewById(rootView, id);
      if (llExplore == null) {
        break missingId;
      }

      id = R.id.ll_sub_title;
      LinearLayout llSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (llSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_explore;
      CustomTextView tvExplore = ViewBindings.findChildViewById(rootView, id);
      if (tvExplore == null) {
        break missingId;
      }

      id = R.id.tv_explore_welcome;
      CustomTextView tvExploreWelcome = ViewBindings.findChildViewById(rootView, id);
      if (tvExploreWelcome == null) {
        break missingId;
      }

      id = R.id.tv_main_title;
      CustomTextView tvMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMainTitle == null) {
        break missingId;
      }

      id = R.id.tv_start;
      CustomTextView tvStart = ViewBindings.findChildViewById(rootView, id);
      if (tvStart == null) {
        break missingId;
      }

      id = R.id.tv_start_study;
      CustomTextView tvStartStudy = ViewBindings.findChildViewById(rootView, id);
      if (tvStartStudy == null) {
        break missingId;
      }

      id = R.id.tv_sub_tips;
      CustomTextView tvSubTips = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTips == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      CustomTextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tv_wear_tips;
      CustomTextView tvWearTips = ViewBindings.findChildViewById(rootView, id);
      if (tvWearTips == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // Casts the root again for the private rootView field, so rootView and clRoot are one
      // object.
      return new ActivityBindGlassesSuccessBinding((ConstraintLayout) rootView, clBottom, clRoot,
          clSuccess, clTitle, clTitlePlaceHolder, etDeviceName, ivClose, ivCover, ivGlasses,
          lavDevice, llExplore, llSubTitle, tvExplore, tvExploreWelcome, tvMainTitle, tvStart,
          tvStartStudy, tvSubTips, tvTips, tvWearTips, viewDivider);
    }
    // getResourceName yields the package:type/entry form; for example a missing lav_device
    // produces a message ending in ":id/lav_device".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
