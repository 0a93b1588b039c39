/*
 * Binds a layout with a LinearLayout root and exposes three children: a group typed as plain View,
 * a text view and the notice switcher. inflate builds the tree and hands its root to bind. bind
 * looks up loading_group, tv_tips_shop and ruixing_notice_text in that order, and throws a
 * NullPointerException naming the first one missing. An existing instance therefore never holds a
 * null field.
 */
package com.alipay.android.glasspay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.alipay.android.glasspay.R;
import com.alipay.glass.ui.widget.BorderedTextSwitcher;

/**
 * Typed handle on R.layout.view_rokid_luckin_coffee_common_error, as view binding generates it.
 */
public final class ViewRokidLuckinCoffeeCommonErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Plain View, so bind checks only that the ID exists; callers cast for any subclass API.
   */
  @NonNull
  public final View loadingGroup;

  @NonNull
  public final TextView tvTipsShop;

  @NonNull
  public final BorderedTextSwitcher ruixingNoticeText;

  private ViewRokidLuckinCoffeeCommonErrorBinding(@NonNull LinearLayout rootView, @NonNull View loadingGroup, @NonNull TextView tvTipsShop, @NonNull BorderedTextSwitcher ruixingNoticeText) {
    this.rootView = rootView;
    this.loadingGroup = loadingGroup;
    this.tvTipsShop = tvTipsShop;
    this.ruixingNoticeText = ruixingNoticeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRokidLuckinCoffeeCommonErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must attach getRoot() and no container layout
    // params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRokidLuckinCoffeeCommonErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root instead of the parent. Attaching is done below,
    // and needs a non-null parent when requested.
    View root = inflater.inflate(R.layout.view_rokid_luckin_coffee_common_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRokidLuckinCoffeeCommonErrorBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it on the missing view. For example, a
    // layout without tv_tips_shop fails with that ID and ruixing_notice_text is not searched.
    missingId: {
      id = R.id.loading_group;
      View loadingGroup = rootView.findViewById(id);
      if (loadingGroup == null) {
        break missingId;
      }

      id = R.id.tv_tips_shop;
      TextView tvTipsShop = rootView.findViewById(id);
      if (tvTipsShop == null) {
        break missingId;
      }

      id = R.id.ruixing_notice_text;
      BorderedTextSwitcher ruixingNoticeText = rootView.findViewById(id);
      if (ruixingNoticeText == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ViewRokidLuckinCoffeeCommonErrorBinding((LinearLayout) rootView, loadingGroup, tvTipsShop, ruixingNoticeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
