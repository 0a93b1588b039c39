/*
 * Wraps the item_route_planning_info layout, whose root is a ConstraintLayout, and exposes its
 * distance, duration, feature and signal TextViews as final fields. Both inflate overloads end in
 * bind. bind finds each child by ID beneath the root and either builds the binding or throws. The
 * constructor is private and only bind calls it, so a built instance never holds a null view.
 */
package com.alibaba.wow.navigate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.navigate.R;

public final class ItemRoutePlanningInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvFeature;

  @NonNull
  public final TextView tvSignal;

  @NonNull
  public static ItemRoutePlanningInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoutePlanningInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that inflate returns the layout's own root rather than
    // the parent, which bind needs. A given parent still supplies layout params, and attaching is
    // then done by hand below.
    View root = inflater.inflate(R.layout.item_route_planning_info, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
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
   * Private, so instances come only from bind, after all four lookups have succeeded.
   */
  private ItemRoutePlanningInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvDistance, @NonNull TextView tvDuration, @NonNull TextView tvFeature,
      @NonNull TextView tvSignal) {
    this.rootView = rootView;
    this.tvDistance = tvDistance;
    this.tvDuration = tvDuration;
    this.tvFeature = tvFeature;
    this.tvSignal = tvSignal;
  }

  @NonNull
  public static ItemRoutePlanningInfoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.tv_distance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_feature;
      TextView tvFeature = ViewBindings.findChildViewById(rootView, id);
      if (tvFeature == null) {
        break missingId;
      }

      id = R.id.tv_signal;
      TextView tvSignal = ViewBindings.findChildViewById(rootView, id);
      if (tvSignal == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ItemRoutePlanningInfoBinding((ConstraintLayout) rootView, tvDistance, tvDuration,
          tvFeature, tvSignal);
    }
    // id still holds the ID whose lookup failed. For example, if tv_distance is found but
    // tv_duration is not, the message ends with a resource name of the form
    // package:id/tv_duration, and tv_feature and tv_signal are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
