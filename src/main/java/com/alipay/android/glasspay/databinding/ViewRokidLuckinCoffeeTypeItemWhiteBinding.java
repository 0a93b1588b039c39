/*
 * Binds the white variant of the item layout, a FrameLayout root with five descendants held in
 * final fields. It uses the same ids, field types and lookup order as the non-white item binding,
 * but the two classes share no type beyond ViewBinding, so code that handles both must treat them
 * separately. inflate builds the root and defers to bind, which either returns an instance with
 * every field set or throws.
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
 * Typed handle on R.layout.view_rokid_luckin_coffee_type_item_white, as view binding generates it.
 */
public final class ViewRokidLuckinCoffeeTypeItemWhiteBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvCoffeeName;

  @NonNull
  public final TextView coffeeAmountDigitView;

  @NonNull
  public final View clContentView;

  /**
   * findViewById casts to the declared type, so a view under this id that is not a
   * DialogBorderLayout throws ClassCastException during bind.
   */
  @NonNull
  public final DialogBorderLayout recentClickedBackgroundView;

  @NonNull
  public final View tvRecentlyClicked;

  private ViewRokidLuckinCoffeeTypeItemWhiteBinding(@NonNull FrameLayout rootView, @NonNull TextView tvCoffeeName, @NonNull TextView coffeeAmountDigitView, @NonNull View clContentView, @NonNull DialogBorderLayout recentClickedBackgroundView, @NonNull View tvRecentlyClicked) {
    this.rootView = rootView;
    this.tvCoffeeName = tvCoffeeName;
    this.coffeeAmountDigitView = coffeeAmountDigitView;
    this.clContentView = clContentView;
    this.recentClickedBackgroundView = recentClickedBackgroundView;
    this.tvRecentlyClicked = tvRecentlyClicked;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRokidLuckinCoffeeTypeItemWhiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRokidLuckinCoffeeTypeItemWhiteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false keeps the inflater from attaching the view, so the returned
    // root is the layout's own top view and can go to bind before any addView.
    View root = inflater.inflate(R.layout.view_rokid_luckin_coffee_type_item_white, parent, false);
    // If this is true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRokidLuckinCoffeeTypeItemWhiteBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block to the throw; a run where every lookup succeeds
    // leaves through the return instead.
    missingId: {
      id = R.id.tv_coffee_name;
      TextView tvCoffeeName = rootView.findViewById(id);
      if (tvCoffeeName == null) {
        break missingId;
      }

      id = R.id.coffee_amount_digit_view;
      TextView coffeeAmountDigitView = rootView.findViewById(id);
      if (coffeeAmountDigitView == null) {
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

      // Every argument is non-null here, which the @NonNull fields rely on.
      return new ViewRokidLuckinCoffeeTypeItemWhiteBinding((FrameLayout) rootView, tvCoffeeName, coffeeAmountDigitView, clContentView, recentClickedBackgroundView, tvRecentlyClicked);
    }
    // Only the first missing id in lookup order is named; ids after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
