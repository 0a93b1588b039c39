/*
 * Binds the search-result layout to a holder with typed references to its root and twelve child
 * views. inflate creates the tree and calls bind, and bind finds each child by ID in a fixed
 * order. bind builds the holder only after every lookup succeeds; if one fails, it throws with the
 * name of the first missing ID. The references are final, so one holder always points at the same
 * views.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.navigate.R;
import com.alibaba.wow.navigate.ui.view.HandleTouchView;

/**
 * The private constructor limits creation to inflate and bind, which check every child first.
 */
public final class WidgetSearchResultBinding implements ViewBinding {
  /**
   * The root is a ConstraintLayout, and bind casts the passed view to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HandleTouchView bgResult;

  /**
   * A ConstraintLayout Group changes the visibility of the views it references together. Here the
   * group is held like any other child.
   */
  @NonNull
  public final Group groupResult;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCollection;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final ImageView ivRefresh;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRoute;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final TextView tvStartNavigate;

  /**
   * This only assigns fields. The non-null guarantee comes from the checks in bind.
   */
  private WidgetSearchResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull HandleTouchView bgResult, @NonNull Group groupResult, @NonNull ImageView ivBack,
      @NonNull ImageView ivCollection, @NonNull ImageView ivLoading, @NonNull ImageView ivRefresh,
      @NonNull TextView tvAddress, @NonNull TextView tvDistance, @NonNull TextView tvName,
      @NonNull TextView tvRoute, @NonNull TextView tvSearch, @NonNull TextView tvStartNavigate) {
    this.rootView = rootView;
    this.bgResult = bgResult;
    this.groupResult = groupResult;
    this.ivBack = ivBack;
    this.ivCollection = ivCollection;
    this.ivLoading = ivLoading;
    this.ivRefresh = ivRefresh;
    this.tvAddress = tvAddress;
    this.tvDistance = tvDistance;
    this.tvName = tvName;
    this.tvRoute = tvRoute;
    this.tvSearch = tvSearch;
    this.tvStartNavigate = tvStartNavigate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Calling this with attachToParent true and a null parent fails at parent.addView.
   */
  @NonNull
  public static WidgetSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that fit it. Attaching is
    // done separately and is controlled by attachToParent.
    View root = inflater.inflate(R.layout.widget_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every ID below must resolve under rootView, and rootView must be a ConstraintLayout. A failed
   * lookup stops the chain at once, so no later lookups run.
   */
  @NonNull
  public static WidgetSearchResultBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      id = R.id.bg_result;
      HandleTouchView bgResult = ViewBindings.findChildViewById(rootView, id);
      if (bgResult == null) {
        break missingId;
      }

      id = R.id.group_result;
      Group groupResult = ViewBindings.findChildViewById(rootView, id);
      if (groupResult == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_collection;
      ImageView ivCollection = ViewBindings.findChildViewById(rootView, id);
      if (ivCollection == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.iv_refresh;
      ImageView ivRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivRefresh == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_distance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_route;
      TextView tvRoute = ViewBindings.findChildViewById(rootView, id);
      if (tvRoute == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.tv_start_navigate;
      TextView tvStartNavigate = ViewBindings.findChildViewById(rootView, id);
      if (tvStartNavigate == null) {
        break missingId;
      }

      // When control gets here, all twelve views are found. The cast fails with ClassCastException
      // if the root is a different layout type.
      return new WidgetSearchResultBinding((ConstraintLayout) rootView, bgResult, groupResult,
          ivBack, ivCollection, ivLoading, ivRefresh, tvAddress, tvDistance, tvName, tvRoute,
          tvSearch, tvStartNavigate);
    }
    // getResourceName turns the stored integer ID into a readable name. For example, a missing
    // tv_route gives "Missing required view with ID: <package>:id/tv_route".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
