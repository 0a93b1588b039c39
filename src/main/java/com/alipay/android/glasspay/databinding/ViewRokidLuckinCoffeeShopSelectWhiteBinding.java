/*
 * Holds typed references for the white shop selection screen. It has the same seven child views
 * and LinearLayout root as the plain variant, but declares, constructs and looks them up in a
 * different order: rv_coffee_shop is checked before the Lottie view, and tv_tips_shop comes last.
 * bind throws naming the first absent ID in that order, so the same broken layout can report a
 * different ID here than in the plain variant.
 */
package com.alipay.android.glasspay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.alipay.android.glasspay.R;
import com.alipay.glass.ui.widget.TypewriterTextView;

/**
 * Typed handle on R.layout.view_rokid_luckin_coffee_shop_select_white, as view binding generates it.
 */
public final class ViewRokidLuckinCoffeeShopSelectWhiteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View bottomGroup;

  @NonNull
  public final View loadingGroup;

  @NonNull
  public final View noticeGroup;

  /**
   * Declared fourth here, so constructor arguments follow this order rather than the plain
   * variant's.
   */
  @NonNull
  public final RecyclerView rvCoffeeShop;

  @NonNull
  public final LottieAnimationView coffeeShopLottieView;

  @NonNull
  public final TypewriterTextView typeWriterText;

  @NonNull
  public final TextView tvTipsShop;

  /**
   * Parameter order matches the field order above and the argument order in bind. Swapping two
   * View arguments of the same type would still compile but would bind the wrong views.
   */
  private ViewRokidLuckinCoffeeShopSelectWhiteBinding(@NonNull LinearLayout rootView, @NonNull View bottomGroup, @NonNull View loadingGroup, @NonNull View noticeGroup, @NonNull RecyclerView rvCoffeeShop, @NonNull LottieAnimationView coffeeShopLottieView, @NonNull TypewriterTextView typeWriterText, @NonNull TextView tvTipsShop) {
    this.rootView = rootView;
    this.bottomGroup = bottomGroup;
    this.loadingGroup = loadingGroup;
    this.noticeGroup = noticeGroup;
    this.rvCoffeeShop = rvCoffeeShop;
    this.coffeeShopLottieView = coffeeShopLottieView;
    this.typeWriterText = typeWriterText;
    this.tvTipsShop = tvTipsShop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRokidLuckinCoffeeShopSelectWhiteBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater does not turn the root's layout_ attributes into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRokidLuckinCoffeeShopSelectWhiteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent contributes only layout params, because attachToRoot is false. The single addView
    // attaches the root and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_rokid_luckin_coffee_shop_select_white, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRokidLuckinCoffeeShopSelectWhiteBinding bind(@NonNull View rootView) {
    int id;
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

      id = R.id.rv_coffee_shop;
      RecyclerView rvCoffeeShop = rootView.findViewById(id);
      if (rvCoffeeShop == null) {
        break missingId;
      }

      id = R.id.coffee_shop_lottie_view;
      LottieAnimationView coffeeShopLottieView = rootView.findViewById(id);
      if (coffeeShopLottieView == null) {
        break missingId;
      }

      id = R.id.type_writer_text;
      TypewriterTextView typeWriterText = rootView.findViewById(id);
      if (typeWriterText == null) {
        break missingId;
      }

      // Looked up last, so it is reported missing only when all six earlier IDs resolved.
      id = R.id.tv_tips_shop;
      TextView tvTipsShop = rootView.findViewById(id);
      if (tvTipsShop == null) {
        break missingId;
      }

      return new ViewRokidLuckinCoffeeShopSelectWhiteBinding((LinearLayout) rootView, bottomGroup, loadingGroup, noticeGroup, rvCoffeeShop, coffeeShopLottieView, typeWriterText, tvTipsShop);
    }
    // Reached only through a break. getResourceName yields a package:type/entry string, which
    // becomes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
