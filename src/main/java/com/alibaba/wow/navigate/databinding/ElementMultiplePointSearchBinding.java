/*
 * Ties the inflated layout element_multiple_point_search to typed references for its eleven
 * required children, with a HandleTouchConstraintLayout as root. Callers either inflate the layout
 * through one of the two inflate methods or hand an already inflated view to bind, and both paths
 * end in bind. It resolves every child before building the object, so a finished instance never
 * holds a null view. If any id cannot be found, no instance is created and a NullPointerException
 * names the first missing id.
 */
package com.alibaba.wow.navigate.databinding;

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

import com.alibaba.wow.navigate.R;
import com.alibaba.wow.navigate.ui.view.HandleTouchConstraintLayout;

/**
 * Immutable holder: every field is set once in the private constructor, and bind is the only place
 * that calls that constructor.
 */
public final class ElementMultiplePointSearchBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot so the ViewBinding contract returns the concrete
   * HandleTouchConstraintLayout type.
   */
  @NonNull
  private final HandleTouchConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDriving;

  @NonNull
  public final ImageView ivRiding;

  @NonNull
  public final ImageView ivWalking;

  @NonNull
  public final LinearLayout llDriving;

  @NonNull
  public final LinearLayout llPoints;

  @NonNull
  public final LinearLayout llRiding;

  @NonNull
  public final LinearLayout llWalking;

  @NonNull
  public final TextView tvDriving;

  @NonNull
  public final TextView tvRiding;

  @NonNull
  public final TextView tvWalking;

  /**
   * Receives views that bind has already checked for null, so it only stores them.
   */
  private ElementMultiplePointSearchBinding(@NonNull HandleTouchConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull ImageView ivDriving, @NonNull ImageView ivRiding,
      @NonNull ImageView ivWalking, @NonNull LinearLayout llDriving,
      @NonNull LinearLayout llPoints, @NonNull LinearLayout llRiding,
      @NonNull LinearLayout llWalking, @NonNull TextView tvDriving, @NonNull TextView tvRiding,
      @NonNull TextView tvWalking) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivDriving = ivDriving;
    this.ivRiding = ivRiding;
    this.ivWalking = ivWalking;
    this.llDriving = llDriving;
    this.llPoints = llPoints;
    this.llRiding = llRiding;
    this.llWalking = llWalking;
    this.tvDriving = tvDriving;
    this.tvRiding = tvRiding;
    this.tvWalking = tvWalking;
  }

  @Override
  @NonNull
  public HandleTouchConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for a detached view: there is no parent, so the view gets no layout params from one
   * and the caller must add it to a container.
   */
  @NonNull
  public static ElementMultiplePointSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because addView is called
   * on it directly.
   */
  @NonNull
  public static ElementMultiplePointSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes the inflater return the layout's own root instead of parent, while
    // a non-null parent still supplies layout params; attaching happens in the next step by hand.
    View root = inflater.inflate(R.layout.element_multiple_point_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElementMultiplePointSearchBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // The labeled block lets each failed lookup jump straight to the error code below, with id
    // still holding the id that failed.
    missingId: {
      // Lookups run in this fixed order, so when several children are missing only the first one
      // in this list is reported. For example, if both iv_riding and tv_walking are absent, the
      // error names iv_riding.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_driving;
      ImageView ivDriving = ViewBindings.findChildViewById(rootView, id);
      if (ivDriving == null) {
        break missingId;
      }

      id = R.id.iv_riding;
      ImageView ivRiding = ViewBindings.findChildViewById(rootView, id);
      if (ivRiding == null) {
        break missingId;
      }

      id = R.id.iv_walking;
      ImageView ivWalking = ViewBindings.findChildViewById(rootView, id);
      if (ivWalking == null) {
        break missingId;
      }

      id = R.id.ll_driving;
      LinearLayout llDriving = ViewBindings.findChildViewById(rootView, id);
      if (llDriving == null) {
        break missingId;
      }

      id = R.id.ll_points;
      LinearLayout llPoints = ViewBindings.findChildViewById(rootView, id);
      if (llPoints == null) {
        break missingId;
      }

      id = R.id.ll_riding;
      LinearLayout llRiding = ViewBindings.findChildViewById(rootView, id);
      if (llRiding == null) {
        break missingId;
      }

      id = R.id.ll_walking;
      LinearLayout llWalking = ViewBindings.findChildViewById(rootView, id);
      if (llWalking == null) {
        break missingId;
      }

      id = R.id.tv_driving;
      TextView tvDriving = ViewBindings.findChildViewById(rootView, id);
      if (tvDriving == null) {
        break missingId;
      }

      id = R.id.tv_riding;
      TextView tvRiding = ViewBindings.findChildViewById(rootView, id);
      if (tvRiding == null) {
        break missingId;
      }

      id = R.id.tv_walking;
      TextView tvWalking = ViewBindings.findChildViewById(rootView, id);
      if (tvWalking == null) {
        break missingId;
      }

      // The cast needs the layout's top-level view to be a HandleTouchConstraintLayout; any other
      // type fails here with ClassCastException.
      return new ElementMultiplePointSearchBinding((HandleTouchConstraintLayout) rootView, ivBack,
          ivDriving, ivRiding, ivWalking, llDriving, llPoints, llRiding, llWalking, tvDriving,
          tvRiding, tvWalking);
    }
    // getResourceName turns the numeric id into readable text of the form package:id/iv_driving,
    // so the message shows the id that failed by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
