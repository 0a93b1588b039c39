/*
 * Holds typed references to the four TextViews of one order item layout, under a LinearLayout
 * root. bind resolves them, either after inflate or on an existing tree. It checks the IDs in
 * order and throws on the first one missing, so a returned instance never has a null field.
 */
package com.alipay.android.glasspay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.alipay.android.glasspay.R;

/**
 * Typed handle on R.layout.view_rokid_luckin_coffee_order_item, as view binding generates it.
 */
public final class ViewRokidLuckinCoffeeOrderItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCoffeeName;

  @NonNull
  public final TextView tvSpecifications;

  @NonNull
  public final TextView tvCoffeeNum;

  /**
   * Its name mentions a digit view, but its type is TextView, so only TextView methods apply to
   * it.
   */
  @NonNull
  public final TextView coffeeAmountDigitView;

  private ViewRokidLuckinCoffeeOrderItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCoffeeName, @NonNull TextView tvSpecifications, @NonNull TextView tvCoffeeNum, @NonNull TextView coffeeAmountDigitView) {
    this.rootView = rootView;
    this.tvCoffeeName = tvCoffeeName;
    this.tvSpecifications = tvSpecifications;
    this.tvCoffeeNum = tvCoffeeNum;
    this.coffeeAmountDigitView = coffeeAmountDigitView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRokidLuckinCoffeeOrderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRokidLuckinCoffeeOrderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false. The inflater uses it just for the
    // root's layout params, and addView does the attaching.
    View root = inflater.inflate(R.layout.view_rokid_luckin_coffee_order_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRokidLuckinCoffeeOrderItemBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks past the return to the error path, with id still holding the failing
    // ID. For example, if tv_specifications is absent, tv_coffee_name was found first and the
    // exception reports tv_specifications.
    missingId: {
      id = R.id.tv_coffee_name;
      TextView tvCoffeeName = rootView.findViewById(id);
      if (tvCoffeeName == null) {
        break missingId;
      }

      id = R.id.tv_specifications;
      TextView tvSpecifications = rootView.findViewById(id);
      if (tvSpecifications == null) {
        break missingId;
      }

      id = R.id.tv_coffee_num;
      TextView tvCoffeeNum = rootView.findViewById(id);
      if (tvCoffeeNum == null) {
        break missingId;
      }

      id = R.id.coffee_amount_digit_view;
      TextView coffeeAmountDigitView = rootView.findViewById(id);
      if (coffeeAmountDigitView == null) {
        break missingId;
      }

      return new ViewRokidLuckinCoffeeOrderItemBinding((LinearLayout) rootView, tvCoffeeName, tvSpecifications, tvCoffeeNum, coffeeAmountDigitView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
