/*
 * Wraps the layout_trafiic_bar_view layout, whose ConstraintLayout root holds a location ImageView
 * and a TmcBarView, both exposed as final fields. inflate parses the layout and passes the root to
 * bind. bind requires both children and otherwise throws, naming the absent ID.
 */
package com.alibaba.wow.navigate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.navigate.R;
import com.alibaba.wow.navigate.ui.view.trafficbarview.TmcBarView;

public final class LayoutTrafiicBarViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivMyLocation;

  @NonNull
  public final TmcBarView tmcBarView;

  @NonNull
  public static LayoutTrafiicBarViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTrafiicBarViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the ConstraintLayout root, which bind expects; a
    // supplied parent still sets its layout params.
    View root = inflater.inflate(R.layout.layout_trafiic_bar_view, parent, false);
    // With attachToParent true, parent must be non-null because addView is called on it.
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
   * Private, so an instance exists only after bind has found both children.
   */
  private LayoutTrafiicBarViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivMyLocation, @NonNull TmcBarView tmcBarView) {
    this.rootView = rootView;
    this.ivMyLocation = ivMyLocation;
    this.tmcBarView = tmcBarView;
  }

  @NonNull
  public static LayoutTrafiicBarViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.iv_my_location;
      ImageView ivMyLocation = ViewBindings.findChildViewById(rootView, id);
      if (ivMyLocation == null) {
        break missingId;
      }

      id = R.id.tmc_bar_view;
      // The generic lookup is typed by the variable, so a view with ID tmc_bar_view that is not a
      // TmcBarView would fail with ClassCastException here rather than being reported as missing.
      TmcBarView tmcBarView = ViewBindings.findChildViewById(rootView, id);
      if (tmcBarView == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException at this cast.
      return new LayoutTrafiicBarViewBinding((ConstraintLayout) rootView, ivMyLocation, tmcBarView);
    }
    // If iv_my_location is found but tmc_bar_view is not, the message ends with a name of the form
    // package:id/tmc_bar_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
