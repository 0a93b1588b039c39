/*
 * Wraps the item_search_history layout, whose root is an AdaptConstraintLayout. It exposes two
 * ImageViews and four TextViews (area, name, often-searched label and route) as final fields.
 * inflate parses the layout and hands the root to bind. bind looks up all six children in a fixed
 * order and builds the binding only when every one is present; otherwise it throws, naming the
 * first absent ID. The constructor is private, so callers can only obtain instances through
 * inflate or bind.
 */
package com.alibaba.wow.navigate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.navigate.R;
import com.alibaba.wow.navigate.ui.view.AdaptConstraintLayout;

public final class ItemSearchHistoryBinding implements ViewBinding {
  /**
   * Typed as AdaptConstraintLayout so that getRoot can return that class and callers need no cast.
   */
  @NonNull
  private final AdaptConstraintLayout rootView;

  @NonNull
  public final ImageView ivLocation;

  @NonNull
  public final ImageView ivRoute;

  @NonNull
  public final TextView tvArea;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOftenSearch;

  @NonNull
  public final TextView tvRoute;

  @NonNull
  public static ItemSearchHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's root instead of the parent, while a supplied
    // parent still provides layout params for it.
    View root = inflater.inflate(R.layout.item_search_history, parent, false);
    // With attachToParent true, parent must not be null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public AdaptConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Private, and only reached from bind once all six children have been found non-null.
   */
  private ItemSearchHistoryBinding(@NonNull AdaptConstraintLayout rootView,
      @NonNull ImageView ivLocation, @NonNull ImageView ivRoute, @NonNull TextView tvArea,
      @NonNull TextView tvName, @NonNull TextView tvOftenSearch, @NonNull TextView tvRoute) {
    this.rootView = rootView;
    this.ivLocation = ivLocation;
    this.ivRoute = ivRoute;
    this.tvArea = tvArea;
    this.tvName = tvName;
    this.tvOftenSearch = tvOftenSearch;
    this.tvRoute = tvRoute;
  }

  @NonNull
  public static ItemSearchHistoryBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.iv_location;
      ImageView ivLocation = ViewBindings.findChildViewById(rootView, id);
      if (ivLocation == null) {
        break missingId;
      }

      // Lookups stop at the first gap: if iv_location exists but iv_route does not, tv_area
      // through tv_route are never searched.
      id = R.id.iv_route;
      ImageView ivRoute = ViewBindings.findChildViewById(rootView, id);
      if (ivRoute == null) {
        break missingId;
      }

      id = R.id.tv_area;
      TextView tvArea = ViewBindings.findChildViewById(rootView, id);
      if (tvArea == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_often_search;
      TextView tvOftenSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvOftenSearch == null) {
        break missingId;
      }

      id = R.id.tv_route;
      TextView tvRoute = ViewBindings.findChildViewById(rootView, id);
      if (tvRoute == null) {
        break missingId;
      }

      // The root must actually be an AdaptConstraintLayout, or this cast throws
      // ClassCastException.
      return new ItemSearchHistoryBinding((AdaptConstraintLayout) rootView, ivLocation, ivRoute,
          tvArea, tvName, tvOftenSearch, tvRoute);
    }
    // For example, a layout lacking tv_often_search yields "Missing required view with ID: "
    // followed by a name of the form package:id/tv_often_search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
