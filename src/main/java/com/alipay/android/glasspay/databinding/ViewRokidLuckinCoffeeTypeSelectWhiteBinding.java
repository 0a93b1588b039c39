/*
 * Binds the white selection layout with the same LinearLayout root, the same eight ids and the
 * same field types as the non-white selection binding. Only the order differs: fields, constructor
 * parameters and lookups put rv_coffee_type fifth and tv_tips_recomm last. inflate inflates the
 * layout and defers to bind, which returns only after all eight views are found and otherwise
 * throws naming the first missing id.
 */
package com.alipay.android.glasspay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.alipay.android.glasspay.R;
import com.alipay.glass.ui.widget.TypewriterTextView;

/**
 * Typed handle on R.layout.view_rokid_luckin_coffee_type_select_white, as view binding generates it.
 */
public final class ViewRokidLuckinCoffeeTypeSelectWhiteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View bottomGroup;

  @NonNull
  public final View loadingGroup;

  @NonNull
  public final View noticeGroup;

  @NonNull
  public final TextView tvShopNameDistance;

  /**
   * Same RecyclerView id as in the non-white binding; nothing here sets an adapter on it.
   */
  @NonNull
  public final RecyclerView rvCoffeeType;

  @NonNull
  public final LottieAnimationView coffeeTypeLottieView;

  @NonNull
  public final TypewriterTextView typeWriterText;

  @NonNull
  public final TextView tvTipsRecomm;

  /**
   * The parameter order differs from the non-white class but only has to match the single call in
   * bind, since the constructor is private.
   */
  private ViewRokidLuckinCoffeeTypeSelectWhiteBinding(@NonNull LinearLayout rootView, @NonNull View bottomGroup, @NonNull View loadingGroup, @NonNull View noticeGroup, @NonNull TextView tvShopNameDistance, @NonNull RecyclerView rvCoffeeType, @NonNull LottieAnimationView coffeeTypeLottieView, @NonNull TypewriterTextView typeWriterText, @NonNull TextView tvTipsRecomm) {
    this.rootView = rootView;
    this.bottomGroup = bottomGroup;
    this.loadingGroup = loadingGroup;
    this.noticeGroup = noticeGroup;
    this.tvShopNameDistance = tvShopNameDistance;
    this.rvCoffeeType = rvCoffeeType;
    this.coffeeTypeLottieView = coffeeTypeLottieView;
    this.typeWriterText = typeWriterText;
    this.tvTipsRecomm = tvTipsRecomm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRokidLuckinCoffeeTypeSelectWhiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRokidLuckinCoffeeTypeSelectWhiteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps the returned view the layout's root, which bind expects; attaching happens
    // below.
    View root = inflater.inflate(R.layout.view_rokid_luckin_coffee_type_select_white, parent, false);
    // Requires a non-null parent when true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRokidLuckinCoffeeTypeSelectWhiteBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order and the first missing id ends them. Example: with both
    // rv_coffee_type and tv_tips_recomm absent, this class reports rv_coffee_type, while the
    // non-white class, which checks tv_tips_recomm sixth and rv_coffee_type eighth, reports
    // tv_tips_recomm.
    missingId: {
      id = R.id.bottom_group;
      View bottomGroup = rootView.findViewById(id);
      if (bottomGroup == null) {
        break missingId;
      }

      id = R.id.loading_group;
      View loadingGroup = rootView.findViewById(id);
      if (loadingGroup == null) {
        break missingId;
      }

      id = R.id.notice_group;
      View noticeGroup = rootView.findViewById(id);
      if (noticeGroup == null) {
        break missingId;
      }

      id = R.id.tv_shop_name_distance;
      TextView tvShopNameDistance = rootView.findViewById(id);
      if (tvShopNameDistance == null) {
        break missingId;
      }

      id = R.id.rv_coffee_type;
      RecyclerView rvCoffeeType = rootView.findViewById(id);
      if (rvCoffeeType == null) {
        break missingId;
      }

      id = R.id.coffee_type_lottie_view;
      LottieAnimationView coffeeTypeLottieView = rootView.findViewById(id);
      if (coffeeTypeLottieView == null) {
        break missingId;
      }

      id = R.id.type_writer_text;
      TypewriterTextView typeWriterText = rootView.findViewById(id);
      if (typeWriterText == null) {
        break missingId;
      }

      id = R.id.tv_tips_recomm;
      TextView tvTipsRecomm = rootView.findViewById(id);
      if (tvTipsRecomm == null) {
        break missingId;
      }

      // Runs only after all eight lookups found a view; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ViewRokidLuckinCoffeeTypeSelectWhiteBinding((LinearLayout) rootView, bottomGroup, loadingGroup, noticeGroup, tvShopNameDistance, rvCoffeeType, coffeeTypeLottieView, typeWriterText, tvTipsRecomm);
    }
    // The id still holds the last value assigned before the break, so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
