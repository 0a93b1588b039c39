/*
 * Holds typed references for the white shop list item. Its fields, their types, the FrameLayout
 * root and the lookup order all match the plain shop item binding, so code can fill either binding
 * field by field in the same way. bind throws on the first missing ID and otherwise returns a
 * holder with every field non-null.
 */
package com.alipay.android.glasspay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.alipay.android.glasspay.R;
import com.alipay.glass.ui.widget.DialogBorderLayout;

/**
 * Typed handle on R.layout.view_rokid_luckin_coffee_shop_item_white, as view binding generates it.
 */
public final class ViewRokidLuckinCoffeeShopItemWhiteBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvShopName;

  @NonNull
  public final TextView tvDistance;

  /**
   * Held as a plain View, so nothing here constrains its concrete class in the layout.
   */
  @NonNull
  public final View clContentView;

  @NonNull
  public final DialogBorderLayout recentClickedBackgroundView;

  @NonNull
  public final View tvRecentlyClicked;

  private ViewRokidLuckinCoffeeShopItemWhiteBinding(@NonNull FrameLayout rootView, @NonNull TextView tvShopName, @NonNull TextView tvDistance, @NonNull View clContentView, @NonNull DialogBorderLayout recentClickedBackgroundView, @NonNull View tvRecentlyClicked) {
    this.rootView = rootView;
    this.tvShopName = tvShopName;
    this.tvDistance = tvDistance;
    this.clContentView = clContentView;
    this.recentClickedBackgroundView = recentClickedBackgroundView;
    this.tvRecentlyClicked = tvRecentlyClicked;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout that was passed to bind, which is the same instance inflate created.
    return rootView;
  }

  @NonNull
  public static ViewRokidLuckinCoffeeShopItemWhiteBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_width and layout_height are not applied until the view is
    // added somewhere with params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRokidLuckinCoffeeShopItemWhiteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only, because attachToRoot is false. When attachToParent is
    // true, addView attaches the root and parent must then be non-null.
    View root = inflater.inflate(R.layout.view_rokid_luckin_coffee_shop_item_white, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRokidLuckinCoffeeShopItemWhiteBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null. For example, with tv_distance absent, tv_shop_name resolves,
    // tv_distance fails, and the exception names tv_distance without checking the three later IDs.
    missingId: {
      id = R.id.tv_shop_name;
      TextView tvShopName = rootView.findViewById(id);
      if (tvShopName == null) {
        break missingId;
      }

      id = R.id.tv_distance;
      TextView tvDistance = rootView.findViewById(id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.cl_content_view;
      View clContentView = rootView.findViewById(id);
      if (clContentView == null) {
        break missingId;
      }

      id = R.id.recent_clicked_background_view;
      DialogBorderLayout recentClickedBackgroundView = rootView.findViewById(id);
      if (recentClickedBackgroundView == null) {
        break missingId;
      }

      id = R.id.tv_recently_clicked;
      View tvRecentlyClicked = rootView.findViewById(id);
      if (tvRecentlyClicked == null) {
        break missingId;
      }

      return new ViewRokidLuckinCoffeeShopItemWhiteBinding((FrameLayout) rootView, tvShopName, tvDistance, clContentView, recentClickedBackgroundView, tvRecentlyClicked);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
