/*
 * Wraps the view tree of R.layout.widget_real_time_navi in one object whose final fields point
 * straight at its child views, so callers skip repeated id lookups. Calls run from
 * inflate(LayoutInflater) to the three-argument inflate, then to bind, and finally to the private
 * constructor. A caller that already holds an inflated root can call bind directly. bind looks up
 * every required id in a fixed order and throws at the first one it cannot find, so any binding it
 * returns has every field filled, and the instance holds no state beyond these final references.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.navigate.R;
import com.alibaba.wow.navigate.ui.view.HandleTouchConstraintLayout;
import com.alibaba.wow.navigate.ui.view.HandleTouchFrameLayout;
import com.alibaba.wow.navigate.ui.view.crossview.CrossView;
import com.alibaba.wow.navigate.ui.view.laneview.LaneView;
import com.alibaba.wow.navigate.ui.view.trafficbarview.TrafficBarView;
import com.alibaba.wow.navigate.ui.view.turnview.TurnView;

public final class WidgetRealTimeNaviBinding implements ViewBinding {
  /**
   * Holds the exact View passed to bind, narrowed to ConstraintLayout by the cast in bind's return
   * statement; unlike the other fields it is not found by id, and getRoot hands it back.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * First id checked by bind; if it is absent, no other lookup runs and the error names this id.
   */
  @NonNull
  public final Barrier barrier1;

  /**
   * Declared with the custom HandleTouchConstraintLayout type, so bind assigns the generic lookup
   * result to that type; a view with this id of an unrelated class would raise ClassCastException
   * inside bind rather than returning null.
   */
  @NonNull
  public final HandleTouchConstraintLayout clBottomNaviInfo;

  @NonNull
  public final ConstraintLayout clCollapseTopNaviInfo;

  @NonNull
  public final HandleTouchConstraintLayout clExpandTopNaviInfo;

  /**
   * Typed as CrossView, so the same assignment rule applies: the id must resolve to a view of that
   * class, or bind fails with ClassCastException before the binding exists.
   */
  @NonNull
  public final CrossView crossView;

  @NonNull
  public final HandleTouchFrameLayout flCurRoadName;

  /**
   * Typed as TurnView rather than ImageView, even though the name follows the iv prefix used by
   * the ImageView fields.
   */
  @NonNull
  public final TurnView ivCollapseDirectionIcon;

  @NonNull
  public final ImageView ivExit;

  @NonNull
  public final TurnView ivExpandDirectionIcon;

  @NonNull
  public final ImageView ivHome;

  @NonNull
  public final ImageView ivLight;

  @NonNull
  public final ImageView ivOverview;

  @NonNull
  public final ImageView ivParallelBridge;

  @NonNull
  public final ImageView ivParallelRoad;

  @NonNull
  public final ImageView ivRestricted;

  @NonNull
  public final ImageView ivTransportationType;

  @NonNull
  public final ImageView ivVoice;

  @NonNull
  public final LaneView laneView;

  @NonNull
  public final LinearLayout llBtn;

  @NonNull
  public final LinearLayout llExit;

  @NonNull
  public final LinearLayout llOverview;

  @NonNull
  public final LinearLayout llParallel;

  @NonNull
  public final LinearLayout llParallelBridge;

  @NonNull
  public final LinearLayout llParallelRoad;

  @NonNull
  public final LinearLayout llSetting;

  @NonNull
  public final LinearLayout llSpeed;

  @NonNull
  public final LinearLayout llToHome;

  @NonNull
  public final LinearLayout llVoice;

  /**
   * Typed as plain View, so any view class carrying this id satisfies bind, and callers get only
   * the base View API through it.
   */
  @NonNull
  public final View parallelSpace;

  /**
   * Like the other custom-typed fields, this one needs the layout to place a TrafficBarView under
   * this id.
   */
  @NonNull
  public final TrafficBarView trafficBarView;

  @NonNull
  public final TextView tvArrivalTime;

  @NonNull
  public final TextView tvCollapseDistance;

  @NonNull
  public final TextView tvCollapseEnter;

  @NonNull
  public final TextView tvCollapseNextRoad;

  @NonNull
  public final TextView tvCurRoadName;

  @NonNull
  public final TextView tvDistanceTime;

  @NonNull
  public final TextView tvExit;

  @NonNull
  public final TextView tvExpandDistance;

  @NonNull
  public final TextView tvExpandEnter;

  @NonNull
  public final TextView tvExpandGpsStatus;

  @NonNull
  public final TextView tvExpandNextRoad;

  @NonNull
  public final TextView tvLightCount;

  @NonNull
  public final TextView tvOverview;

  @NonNull
  public final TextView tvParallelBridge;

  @NonNull
  public final TextView tvParallelRoad;

  @NonNull
  public final TextView tvSpeed;

  @NonNull
  public final TextView tvSpeedUnit;

  @NonNull
  public final TextView tvToHome;

  @NonNull
  public final TextView tvVoice;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * argument for null. The parameter order must match the argument list at the end of bind
   * position by position; several neighbours share a type (many TextView and LinearLayout
   * parameters), so a swap would still compile while wiring fields to the wrong views.
   */
  private WidgetRealTimeNaviBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier1,
      @NonNull HandleTouchConstraintLayout clBottomNaviInfo,
      @NonNull ConstraintLayout clCollapseTopNaviInfo,
      @NonNull HandleTouchConstraintLayout clExpandTopNaviInfo, @NonNull CrossView crossView,
      @NonNull HandleTouchFrameLayout flCurRoadName,
      @NonNull TurnView ivCollapseDirectionIcon, @NonNull ImageView ivExit,
      @NonNull TurnView ivExpandDirectionIcon, @NonNull ImageView ivHome,
      @NonNull ImageView ivLight, @NonNull ImageView ivOverview,
      @NonNull ImageView ivParallelBridge, @NonNull ImageView ivParallelRoad,
      @NonNull ImageView ivRestricted, @NonNull ImageView ivTransportationType,
      @NonNull ImageView ivVoice, @NonNull LaneView laneView, @NonNull LinearLayout llBtn,
      @NonNull LinearLayout llExit, @NonNull LinearLayout llOverview,
      @NonNull LinearLayout llParallel, @NonNull LinearLayout llParallelBridge,
      @NonNull LinearLayout llParallelRoad, @NonNull LinearLayout llSetting,
      @NonNull LinearLayout llSpeed, @NonNull LinearLayout llToHome,
      @NonNull LinearLayout llVoice, @NonNull View parallelSpace,
      @NonNull TrafficBarView trafficBarView, @NonNull TextView tvArrivalTime,
      @NonNull TextView tvCollapseDistance, @NonNull TextView tvCollapseEnter,
      @NonNull TextView tvCollapseNextRoad, @NonNull TextView tvCurRoadName,
      @NonNull TextView tvDistanceTime, @NonNull TextView tvExit,
      @NonNull TextView tvExpandDistance, @NonNull TextView tvExpandEnter,
      @NonNull TextView tvExpandGpsStatus, @NonNull TextView tvExpandNextRoad,
      @NonNull TextView tvLightCount, @NonNull TextView tvOverview,
      @NonNull TextView tvParallelBridge, @NonNull TextView tvParallelRoad,
      @NonNull TextView tvSpeed, @NonNull TextView tvSpeedUnit, @NonNull TextView tvToHome,
      @NonNull TextView tvVoice) {
    // Stores the same root that bind received, which getRoot returns later.
    this.rootView = rootView;
    this.barrier1 = barrier1;
    this.clBottomNaviInfo = clBottomNaviInfo;
    this.clCollapseTopNaviInfo = clCollapseTopNaviInfo;
    this.clExpandTopNaviInfo = clExpandTopNaviInfo;
    this.crossView = crossView;
    this.flCurRoadName = flCurRoadName;
    this.ivCollapseDirectionIcon = ivCollapseDirectionIcon;
    this.ivExit = ivExit;
    this.ivExpandDirectionIcon = ivExpandDirectionIcon;
    this.ivHome = ivHome;
    this.ivLight = ivLight;
    this.ivOverview = ivOverview;
    this.ivParallelBridge = ivParallelBridge;
    this.ivParallelRoad = ivParallelRoad;
    this.ivRestricted = ivRestricted;
    this.ivTransportationType = ivTransportationType;
    this.ivVoice = ivVoice;
    this.laneView = laneView;
    this.llBtn = llBtn;
    this.llExit = llExit;
    this.llOverview = llOverview;
    this.llParallel = llParallel;
    this.llParallelBridge = llParallelBridge;
    this.llParallelRoad = llParallelRoad;
    this.llSetting = llSetting;
    this.llSpeed = llSpeed;
    this.llToHome = llToHome;
    this.llVoice = llVoice;
    this.parallelSpace = parallelSpace;
    this.trafficBarView = trafficBarView;
    this.tvArrivalTime = tvArrivalTime;
    this.tvCollapseDistance = tvCollapseDistance;
    this.tvCollapseEnter = tvCollapseEnter;
    this.tvCollapseNextRoad = tvCollapseNextRoad;
    this.tvCurRoadName = tvCurRoadName;
    this.tvDistanceTime = tvDistanceTime;
    this.tvExit = tvExit;
    this.tvExpandDistance = tvExpandDistance;
    this.tvExpandEnter = tvExpandEnter;
    this.tvExpandGpsStatus = tvExpandGpsStatus;
    this.tvExpandNextRoad = tvExpandNextRoad;
    this.tvLightCount = tvLightCount;
    this.tvOverview = tvOverview;
    this.tvParallelBridge = tvParallelBridge;
    this.tvParallelRoad = tvParallelRoad;
    this.tvSpeed = tvSpeed;
    this.tvSpeedUnit = tvSpeedUnit;
    this.tvToHome = tvToHome;
    this.tvVoice = tvVoice;
  }

  /**
   * Meets the ViewBinding contract by returning the stored root itself. After inflate this is the
   * newly inflated layout root, never the parent passed to inflate.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the inflated root gets no layout params derived from a
   * parent and is left detached; the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static WidgetRealTimeNaviBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent decides only whether the root is added to parent afterwards; parent may be null
   * only when attachToParent is false.
   */
  @NonNull
  public static WidgetRealTimeNaviBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always calls the inflater with attachToRoot false, even when attachToParent is true. With
    // true, LayoutInflater would return the parent instead of the layout root, and bind needs the
    // layout root as its rootView. A non-null parent is still passed so the inflater can build
    // layout params for the root.
    View root = inflater.inflate(R.layout.widget_real_time_navi, parent, false);
    // Attaching here, after inflation, reproduces what attachToRoot would have done while keeping
    // the returned root unchanged.
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null; a null parent makes this call
      // throw NullPointerException before any binding is built.
      parent.addView(root);
    }
    // Builds the binding from the inflated root whether or not it was attached, so a missing child
    // id surfaces here as bind's NullPointerException.
    return bind(root);
  }

  /**
   * Can be called directly on a view inflated elsewhere, provided that view is a ConstraintLayout
   * and contains all the required ids. It returns a new binding on each call and keeps no cache,
   * so binding the same root twice yields two objects pointing at the same views.
   */
  @NonNull
  public static WidgetRealTimeNaviBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id kept for the error message.
    int id;
    // The labeled block can finish only by breaking out, since its last statement returns; every
    // path that reaches the code after it has therefore seen a null lookup.
    missingId: {
      // id is reassigned before each lookup so that, after a break, it still holds the id that
      // failed. For example, if barrier1 is found but cl_bottom_navi_info is not, id equals
      // R.id.cl_bottom_navi_info when the block exits, and the message names that resource.
      id = R.id.barrier1;
      // ViewBindings.findChildViewById looks among the views under rootView and returns null when
      // nothing matches. Its generic return type lets the result be assigned directly to the
      // declared type, with the cast checked at the assignment.
      Barrier barrier1 = ViewBindings.findChildViewById(rootView, id);
      if (barrier1 == null) {
        break missingId;
      }

      // Lookups run in the same order as the fields are declared, so when several ids are missing
      // only the earliest one in that order is reported; fixing it may then expose the next.
      id = R.id.cl_bottom_navi_info;
      HandleTouchConstraintLayout clBottomNaviInfo = ViewBindings.findChildViewById(rootView, id);
      if (clBottomNaviInfo == null) {
        break missingId;
      }

      id = R.id.cl_collapse_top_navi_info;
      ConstraintLayout clCollapseTopNaviInfo = ViewBindings.findChildViewById(rootView, id);
      if (clCollapseTopNaviInfo == null) {
        break missingId;
      }

      id = R.id.cl_expand_top_navi_info;
      HandleTouchConstraintLayout clExpandTopNaviInfo = ViewBindings.findChildViewById(rootView, id);
      if (clExpandTopNaviInfo == null) {
        break missingId;
      }

      // Custom view classes are looked up the same way as platform views; only the declared type
      // differs.
      id = R.id.cross_view;
      CrossView crossView = ViewBindings.findChildViewById(rootView, id);
      if (crossView == null) {
        break missingId;
      }

      id = R.id.fl_cur_road_name;
      HandleTouchFrameLayout flCurRoadName = ViewBindings.findChildViewById(rootView, id);
      if (flCurRoadName == null) {
        break missingId;
      }

      id = R.id.iv_collapse_direction_icon;
      TurnView ivCollapseDirectionIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCollapseDirectionIcon == null) {
        break missingId;
      }

      id = R.id.iv_exit;
      ImageView ivExit = ViewBindings.findChildViewById(rootView, id);
      if (ivExit == null) {
        break missingId;
      }

      id = R.id.iv_expand_direction_icon;
      TurnView ivExpandDirectionIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivExpandDirectionIcon == null) {
        break missingId;
      }

      id = R.id.iv_home;
      ImageView ivHome = ViewBindings.findChildViewById(rootView, id);
      if (ivHome == null) {
        break missingId;
      }

      id = R.id.iv_light;
      ImageView ivLight = ViewBindings.findChildViewById(rootView, id);
      if (ivLight == null) {
        break missingId;
      }

      id = R.id.iv_overview;
      ImageView ivOverview = ViewBindings.findChildViewById(rootView, id);
      if (ivOverview == null) {
        break missingId;
      }

      id = R.id.iv_parallel_bridge;
      ImageView ivParallelBridge = ViewBindings.findChildViewById(rootView, id);
      if (ivParallelBridge == null) {
        break missingId;
      }

      id = R.id.iv_parallel_road;
      ImageView ivParallelRoad = ViewBindings.findChildViewById(rootView, id);
      if (ivParallelRoad == null) {
        break missingId;
      }

      id = R.id.iv_restricted;
      ImageView ivRestricted = ViewBindings.findChildViewById(rootView, id);
      if (ivRestricted == null) {
        break missingId;
      }

      id = R.id.iv_transportation_type;
      ImageView ivTransportationType = ViewBindings.findChildViewById(rootView, id);
      if (ivTransportationType == null) {
        break missingId;
      }

      id = R.id.iv_voice;
      ImageView ivVoice = ViewBindings.findChildViewById(rootView, id);
      if (ivVoice == null) {
        break missingId;
      }

      // A null result here means no view under this root has the id; a view with the id but of
      // another class fails the cast instead.
      id = R.id.lane_view;
      LaneView laneView = ViewBindings.findChildViewById(rootView, id);
      if (laneView == null) {
        break missingId;
      }

      id = R.id.ll_btn;
      LinearLayout llBtn = ViewBindings.findChildViewById(rootView, id);
      if (llBtn == null) {
        break missingId;
      }

      id = R.id.ll_exit;
      LinearLayout llExit = ViewBindings.findChildViewById(rootView, id);
      if (llExit == null) {
        break missingId;
      }

      id = R.id.ll_overview;
      LinearLayout llOverview = ViewBindings.findChildViewById(rootView, id);
      if (llOverview == null) {
        break missingId;
      }

      id = R.id.ll_parallel;
      LinearLayout llParallel = ViewBindings.findChildViewById(rootView, id);
      if (llParallel == null) {
        break missingId;
      }

      id = R.id.ll_parallel_bridge;
      LinearLayout llParallelBridge = ViewBindings.findChildViewById(rootView, id);
      if (llParallelBridge == null) {
        break missingId;
      }

      id = R.id.ll_parallel_road;
      LinearLayout llParallelRoad = ViewBindings.findChildViewById(rootView, id);
      if (llParallelRoad == null) {
        break missingId;
      }

      id = R.id.ll_setting;
      LinearLayout llSetting = ViewBindings.findChildViewById(rootView, id);
      if (llSetting == null) {
        break missingId;
      }

      id = R.id.ll_speed;
      LinearLayout llSpeed = ViewBindings.findChildViewById(rootView, id);
      if (llSpeed == null) {
        break missingId;
      }

      id = R.id.ll_to_home;
      LinearLayout llToHome = ViewBindings.findChildViewById(rootView, id);
      if (llToHome == null) {
        break missingId;
      }

      id = R.id.ll_voice;
      LinearLayout llVoice = ViewBindings.findChildViewById(rootView, id);
      if (llVoice == null) {
        break missingId;
      }

      // Declared as View, so this lookup cannot fail on type; it can fail only when the id is
      // absent.
      id = R.id.parallel_space;
      View parallelSpace = ViewBindings.findChildViewById(rootView, id);
      if (parallelSpace == null) {
        break missingId;
      }

      // From here on, every lookup except the last is a TextView.
      id = R.id.traffic_bar_view;
      TrafficBarView trafficBarView = ViewBindings.findChildViewById(rootView, id);
      if (trafficBarView == null) {
        break missingId;
      }

      id = R.id.tv_arrival_time;
      TextView tvArrivalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvArrivalTime == null) {
        break missingId;
      }

      id = R.id.tv_collapse_distance;
      TextView tvCollapseDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvCollapseDistance == null) {
        break missingId;
      }

      id = R.id.tv_collapse_enter;
      TextView tvCollapseEnter = ViewBindings.findChildViewById(rootView, id);
      if (tvCollapseEnter == null) {
        break missingId;
      }

      id = R.id.tv_collapse_next_road;
      TextView tvCollapseNextRoad = ViewBindings.findChildViewById(rootView, id);
      if (tvCollapseNextRoad == null) {
        break missingId;
      }

      id = R.id.tv_cur_road_name;
      TextView tvCurRoadName = ViewBindings.findChildViewById(rootView, id);
      if (tvCurRoadName == null) {
        break missingId;
      }

      id = R.id.tv_distance_time;
      TextView tvDistanceTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDistanceTime == null) {
        break missingId;
      }

      id = R.id.tv_exit;
      TextView tvExit = ViewBindings.findChildViewById(rootView, id);
      if (tvExit == null) {
        break missingId;
      }

      id = R.id.tv_expand_distance;
      TextView tvExpandDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvExpandDistance == null) {
        break missingId;
      }

      id = R.id.tv_expand_enter;
      TextView tvExpandEnter = ViewBindings.findChildViewById(rootView, id);
      if (tvExpandEnter == null) {
        break missingId;
      }

      id = R.id.tv_expand_gps_status;
      TextView tvExpandGpsStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvExpandGpsStatus == null) {
        break missingId;
      }

      id = R.id.tv_expand_next_road;
      TextView tvExpandNextRoad = ViewBindings.findChildViewById(rootView, id);
      if (tvExpandNextRoad == null) {
        break missingId;
      }

      id = R.id.tv_light_count;
      TextView tvLightCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLightCount == null) {
        break missingId;
      }

      id = R.id.tv_overview;
      TextView tvOverview = ViewBindings.findChildViewById(rootView, id);
      if (tvOverview == null) {
        break missingId;
      }

      id = R.id.tv_parallel_bridge;
      TextView tvParallelBridge = ViewBindings.findChildViewById(rootView, id);
      if (tvParallelBridge == null) {
        break missingId;
      }

      id = R.id.tv_parallel_road;
      TextView tvParallelRoad = ViewBindings.findChildViewById(rootView, id);
      if (tvParallelRoad == null) {
        break missingId;
      }

      id = R.id.tv_speed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      id = R.id.tv_speed_unit;
      TextView tvSpeedUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedUnit == null) {
        break missingId;
      }

      id = R.id.tv_to_home;
      TextView tvToHome = ViewBindings.findChildViewById(rootView, id);
      if (tvToHome == null) {
        break missingId;
      }

      // Final check; reaching the return below means all the required views were found.
      id = R.id.tv_voice;
      TextView tvVoice = ViewBindings.findChildViewById(rootView, id);
      if (tvVoice == null) {
        break missingId;
      }

      // Casts rootView to ConstraintLayout without an instanceof check, so a root of any other
      // class makes bind throw ClassCastException here, after all lookups have succeeded. The
      // arguments must follow the constructor's parameter order.
      return new WidgetRealTimeNaviBinding((ConstraintLayout) rootView, barrier1, clBottomNaviInfo,
          clCollapseTopNaviInfo, clExpandTopNaviInfo, crossView, flCurRoadName,
          ivCollapseDirectionIcon, ivExit, ivExpandDirectionIcon, ivHome, ivLight, ivOverview,
          ivParallelBridge, ivParallelRoad, ivRestricted, ivTransportationType, ivVoice, laneView,
          llBtn, llExit, llOverview, llParallel, llParallelBridge, llParallelRoad, llSetting,
          llSpeed, llToHome, llVoice, parallelSpace, trafficBarView, tvArrivalTime,
          tvCollapseDistance, tvCollapseEnter, tvCollapseNextRoad, tvCurRoadName, tvDistanceTime,
          tvExit, tvExpandDistance, tvExpandEnter, tvExpandGpsStatus, tvExpandNextRoad,
          tvLightCount, tvOverview, tvParallelBridge, tvParallelRoad, tvSpeed, tvSpeedUnit,
          tvToHome, tvVoice);
    }
    // Turns the numeric id left by the failed lookup into its resource name so the message is
    // readable. getResourceName returns it in the package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the missing view as a NullPointerException whose message ends with that resource
    // name; no partial binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
