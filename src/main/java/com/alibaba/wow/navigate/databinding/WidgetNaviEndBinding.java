/*
 * Gives typed access to the widget_navi_end layout: a ConstraintLayout root plus its child views,
 * among them an inner ConstraintLayout, ImageViews, a RecyclerView, background views, and pairs of
 * value and label TextViews for average speed, distance, duration and max speed. inflate builds
 * the tree from that layout and passes its root to bind. bind fetches each child by id in a fixed
 * order and either returns a binding with all of them or stops at the first absent id and throws.
 * Only bind calls the private constructor, so no field of a returned binding is null.
 */
package com.alibaba.wow.navigate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.navigate.R;
import com.alibaba.wow.navigate.ui.view.HandleTouchView;

public final class WidgetNaviEndBinding implements ViewBinding {
  /**
   * Private; getRoot exposes it as a ConstraintLayout, so callers know the root's type without a
   * cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clNaviEndInfo;

  /**
   * Declared as a plain View, so bind accepts a view of any class under this id; viewBg1 is
   * handled the same way.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivEndTransportType;

  /**
   * bind only finds this RecyclerView and sets no adapter or layout manager on it, so it shows no
   * items until the caller attaches them.
   */
  @NonNull
  public final RecyclerView rvEndPoiList;

  /**
   * Each reading TextView has a separate label TextView under its own id. bind treats both as
   * required, so a layout that lacks a label makes bind throw.
   */
  @NonNull
  public final TextView tvEndAverageSpeed;

  @NonNull
  public final TextView tvEndAverageSpeedLabel;

  @NonNull
  public final TextView tvEndDistance;

  @NonNull
  public final TextView tvEndDistanceLabel;

  @NonNull
  public final TextView tvEndDuration;

  @NonNull
  public final TextView tvEndDurationLabel;

  @NonNull
  public final TextView tvEndMaxSpeed;

  @NonNull
  public final TextView tvEndMaxSpeedLabel;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvEndTransportType;

  @NonNull
  public final View viewBg1;

  /**
   * Typed HandleTouchView, unlike viewBg1. findChildViewById returns whatever type the caller
   * expects, so a view of another class under view_bg2 fails with ClassCastException inside bind.
   */
  @NonNull
  public final HandleTouchView viewBg2;

  /**
   * Stores the views that bind has already found and checked; it does no lookups or validation of
   * its own.
   */
  private WidgetNaviEndBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clNaviEndInfo, @NonNull View divider, @NonNull ImageView ivBack,
      @NonNull ImageView ivEndTransportType, @NonNull RecyclerView rvEndPoiList,
      @NonNull TextView tvEndAverageSpeed, @NonNull TextView tvEndAverageSpeedLabel,
      @NonNull TextView tvEndDistance, @NonNull TextView tvEndDistanceLabel,
      @NonNull TextView tvEndDuration, @NonNull TextView tvEndDurationLabel,
      @NonNull TextView tvEndMaxSpeed, @NonNull TextView tvEndMaxSpeedLabel,
      @NonNull TextView tvEndTime, @NonNull TextView tvEndTransportType, @NonNull View viewBg1,
      @NonNull HandleTouchView viewBg2) {
    this.rootView = rootView;
    this.clNaviEndInfo = clNaviEndInfo;
    this.divider = divider;
    this.ivBack = ivBack;
    this.ivEndTransportType = ivEndTransportType;
    this.rvEndPoiList = rvEndPoiList;
    this.tvEndAverageSpeed = tvEndAverageSpeed;
    this.tvEndAverageSpeedLabel = tvEndAverageSpeedLabel;
    this.tvEndDistance = tvEndDistance;
    this.tvEndDistanceLabel = tvEndDistanceLabel;
    this.tvEndDuration = tvEndDuration;
    this.tvEndDurationLabel = tvEndDurationLabel;
    this.tvEndMaxSpeed = tvEndMaxSpeed;
    this.tvEndMaxSpeedLabel = tvEndMaxSpeedLabel;
    this.tvEndTime = tvEndTime;
    this.tvEndTransportType = tvEndTransportType;
    this.viewBg1 = viewBg1;
    this.viewBg2 = viewBg2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetNaviEndBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root is detached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetNaviEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the inflated root itself rather than parent, which is
    // what bind needs. Attaching is done separately and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.widget_navi_end, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetNaviEndBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // The labeled block turns every failed lookup into a jump to the throw at the end. Lookups
    // after the failing one are never tried, so only the first missing id is reported.
    missingId: {
      id = R.id.cl_navi_end_info;
      ConstraintLayout clNaviEndInfo = ViewBindings.findChildViewById(rootView, id);
      if (clNaviEndInfo == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_end_transport_type;
      ImageView ivEndTransportType = ViewBindings.findChildViewById(rootView, id);
      if (ivEndTransportType == null) {
        break missingId;
      }

      id = R.id.rv_end_poi_list;
      RecyclerView rvEndPoiList = ViewBindings.findChildViewById(rootView, id);
      if (rvEndPoiList == null) {
        break missingId;
      }

      id = R.id.tv_end_average_speed;
      TextView tvEndAverageSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvEndAverageSpeed == null) {
        break missingId;
      }

      id = R.id.tv_end_average_speed_label;
      TextView tvEndAverageSpeedLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvEndAverageSpeedLabel == null) {
        break missingId;
      }

      id = R.id.tv_end_distance;
      TextView tvEndDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvEndDistance == null) {
        break missingId;
      }

      id = R.id.tv_end_distance_label;
      TextView tvEndDistanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvEndDistanceLabel == null) {
        break missingId;
      }

      // Example: if only tv_end_duration were absent, the nine lookups before it succeed, id is
      // left at R.id.tv_end_duration, and the exception names that id.
      id = R.id.tv_end_duration;
      TextView tvEndDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvEndDuration == null) {
        break missingId;
      }

      id = R.id.tv_end_duration_label;
      TextView tvEndDurationLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvEndDurationLabel == null) {
        break missingId;
      }

      id = R.id.tv_end_max_speed;
      TextView tvEndMaxSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvEndMaxSpeed == null) {
        break missingId;
      }

      id = R.id.tv_end_max_speed_label;
      TextView tvEndMaxSpeedLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvEndMaxSpeedLabel == null) {
        break missingId;
      }

      id = R.id.tv_end_time;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tv_end_transport_type;
      TextView tvEndTransportType = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTransportType == null) {
        break missingId;
      }

      id = R.id.view_bg1;
      View viewBg1 = ViewBindings.findChildViewById(rootView, id);
      if (viewBg1 == null) {
        break missingId;
      }

      id = R.id.view_bg2;
      HandleTouchView viewBg2 = ViewBindings.findChildViewById(rootView, id);
      if (viewBg2 == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded; the cast needs the layout root to be a
      // ConstraintLayout.
      return new WidgetNaviEndBinding((ConstraintLayout) rootView, clNaviEndInfo, divider, ivBack,
          ivEndTransportType, rvEndPoiList, tvEndAverageSpeed, tvEndAverageSpeedLabel,
          tvEndDistance, tvEndDistanceLabel, tvEndDuration, tvEndDurationLabel, tvEndMaxSpeed,
          tvEndMaxSpeedLabel, tvEndTime, tvEndTransportType, viewBg1, viewBg2);
    }
    // getResourceName expands the int id into its full package:type/entry name, so the message
    // identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
