/*
 * Turns the route-planning layout into a typed holder with direct references to its root and its
 * twelve child views, so callers do not look views up by ID. There are two entry points: inflate
 * builds a new view tree and passes it to bind, while bind wraps a tree that already exists. bind
 * checks every child before it builds the object, so a holder is only returned when all references
 * are non-null. Three of the children are wrapped in their own ItemRoutePlanningInfoBinding. The
 * fields are final and set once in the private constructor.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.navigate.R;
import com.alibaba.wow.navigate.ui.element.MultiplePointSearchElement;
import com.alibaba.wow.navigate.ui.view.HandleTouchView;

/**
 * Instances come only from inflate or bind, because the constructor is private. Each instance
 * keeps the same view references for its whole life.
 */
public final class WidgetRoutePlanningBinding implements ViewBinding {
  /**
   * getRoot returns this layout. The caller adds it to a parent or shows it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HandleTouchView bgRouteInfo;

  @NonNull
  public final ImageView ivError;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final ImageView ivRefreshLocation;

  @NonNull
  public final ImageView ivRefreshRoute;

  @NonNull
  public final MultiplePointSearchElement multiplePointSearchElement;

  @NonNull
  public final HandleTouchView routeBg;

  /**
   * routePlanning1 to routePlanning3 hold child bindings built from the three route_planning
   * views. Their inner views are reached through these objects, not through fields of this class.
   */
  @NonNull
  public final ItemRoutePlanningInfoBinding routePlanning1;

  @NonNull
  public final ItemRoutePlanningInfoBinding routePlanning2;

  @NonNull
  public final ItemRoutePlanningInfoBinding routePlanning3;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvNavigate;

  /**
   * This only stores references. All lookup and checking happens in bind before it is called.
   */
  private WidgetRoutePlanningBinding(@NonNull ConstraintLayout rootView,
      @NonNull HandleTouchView bgRouteInfo, @NonNull ImageView ivError,
      @NonNull ImageView ivLoading, @NonNull ImageView ivRefreshLocation,
      @NonNull ImageView ivRefreshRoute,
      @NonNull MultiplePointSearchElement multiplePointSearchElement,
      @NonNull HandleTouchView routeBg, @NonNull ItemRoutePlanningInfoBinding routePlanning1,
      @NonNull ItemRoutePlanningInfoBinding routePlanning2,
      @NonNull ItemRoutePlanningInfoBinding routePlanning3, @NonNull TextView tvError,
      @NonNull TextView tvNavigate) {
    this.rootView = rootView;
    this.bgRouteInfo = bgRouteInfo;
    this.ivError = ivError;
    this.ivLoading = ivLoading;
    this.ivRefreshLocation = ivRefreshLocation;
    this.ivRefreshRoute = ivRefreshRoute;
    this.multiplePointSearchElement = multiplePointSearchElement;
    this.routeBg = routeBg;
    this.routePlanning1 = routePlanning1;
    this.routePlanning2 = routePlanning2;
    this.routePlanning3 = routePlanning3;
    this.tvError = tvError;
    this.tvNavigate = tvNavigate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Builds the tree with no parent. The root then gets no layout params from a container until
   * someone adds it to one.
   */
  @NonNull
  public static WidgetRoutePlanningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because parent.addView runs on it
   * directly.
   */
  @NonNull
  public static WidgetRoutePlanningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params suited to that parent
    // without attaching the view yet. The view is added by hand below, and only if the caller
    // asked for it.
    View root = inflater.inflate(R.layout.widget_route_planning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout whose tree holds every ID below. Otherwise the cast at the
   * end fails, or a NullPointerException names the first ID that was not found.
   */
  @NonNull
  public static WidgetRoutePlanningBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      id = R.id.bg_route_info;
      HandleTouchView bgRouteInfo = ViewBindings.findChildViewById(rootView, id);
      if (bgRouteInfo == null) {
        break missingId;
      }

      id = R.id.iv_error;
      ImageView ivError = ViewBindings.findChildViewById(rootView, id);
      if (ivError == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.iv_refresh_location;
      ImageView ivRefreshLocation = ViewBindings.findChildViewById(rootView, id);
      if (ivRefreshLocation == null) {
        break missingId;
      }

      id = R.id.iv_refresh_route;
      ImageView ivRefreshRoute = ViewBindings.findChildViewById(rootView, id);
      if (ivRefreshRoute == null) {
        break missingId;
      }

      id = R.id.multiple_point_search_element;
      MultiplePointSearchElement multiplePointSearchElement = ViewBindings.findChildViewById(rootView, id);
      if (multiplePointSearchElement == null) {
        break missingId;
      }

      id = R.id.route_bg;
      HandleTouchView routeBg = ViewBindings.findChildViewById(rootView, id);
      if (routeBg == null) {
        break missingId;
      }

      // The included item layout is found as a plain View. It is then bound by
      // ItemRoutePlanningInfoBinding.bind, so its children come from that class's own lookup.
      id = R.id.route_planning1;
      View routePlanning1 = ViewBindings.findChildViewById(rootView, id);
      if (routePlanning1 == null) {
        break missingId;
      }
      ItemRoutePlanningInfoBinding binding_routePlanning1 = ItemRoutePlanningInfoBinding.bind(routePlanning1);

      id = R.id.route_planning2;
      View routePlanning2 = ViewBindings.findChildViewById(rootView, id);
      if (routePlanning2 == null) {
        break missingId;
      }
      ItemRoutePlanningInfoBinding binding_routePlanning2 = ItemRoutePlanningInfoBinding.bind(routePlanning2);

      id = R.id.route_planning3;
      View routePlanning3 = ViewBindings.findChildViewById(rootView, id);
      if (routePlanning3 == null) {
        break missingId;
      }
      ItemRoutePlanningInfoBinding binding_routePlanning3 = ItemRoutePlanningInfoBinding.bind(routePlanning3);

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tv_navigate;
      TextView tvNavigate = ViewBindings.findChildViewById(rootView, id);
      if (tvNavigate == null) {
        break missingId;
      }

      // All twelve lookups succeeded when control gets here, so every constructor argument is
      // non-null.
      return new WidgetRoutePlanningBinding((ConstraintLayout) rootView, bgRouteInfo, ivError,
          ivLoading, ivRefreshLocation, ivRefreshRoute, multiplePointSearchElement, routeBg,
          binding_routePlanning1, binding_routePlanning2, binding_routePlanning3, tvError,
          tvNavigate);
    }
    // Suppose iv_loading is missing. Then id was last set to R.id.iv_loading, and the message
    // reads "Missing required view with ID: <package>:id/iv_loading". Because the checks run in a
    // fixed order, only the first missing ID is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
