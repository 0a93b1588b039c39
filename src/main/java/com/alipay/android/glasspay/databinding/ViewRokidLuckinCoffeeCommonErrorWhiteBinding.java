/*
 * Binds a layout with a LinearLayout root and exposes three children: a group typed as plain View,
 * the notice switcher, and a text view. The IDs are the same as in
 * ViewRokidLuckinCoffeeCommonErrorBinding, but ruixing_notice_text is searched before
 * tv_tips_shop. When both are absent, this class reports ruixing_notice_text and the other reports
 * tv_tips_shop. bind throws a NullPointerException naming the first missing ID, or returns a
 * binding whose fields are all set.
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
 * Typed handle on R.layout.view_rokid_luckin_coffee_common_error_white, as view binding generates it.
 */
public final class ViewRokidLuckinCoffeeCommonErrorWhiteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Plain View, so only the ID's presence is checked; any subclass API needs a cast by the caller.
   */
  @NonNull
  public final View loadingGroup;

  @NonNull
  public final BorderedTextSwitcher ruixingNoticeText;

  @NonNull
  public final TextView tvTipsShop;

  private ViewRokidLuckinCoffeeCommonErrorWhiteBinding(@NonNull LinearLayout rootView, @NonNull View loadingGroup, @NonNull BorderedTextSwitcher ruixingNoticeText, @NonNull TextView tvTipsShop) {
    this.rootView = rootView;
    this.loadingGroup = loadingGroup;
    this.ruixingNoticeText = ruixingNoticeText;
    this.tvTipsShop = tvTipsShop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRokidLuckinCoffeeCommonErrorWhiteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching, so the caller adds getRoot() to a tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRokidLuckinCoffeeCommonErrorWhiteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so bind receives the layout root. A true attachToParent is
    // handled by the addView below and requires a non-null parent.
    View root = inflater.inflate(R.layout.view_rokid_luckin_coffee_common_error_white, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRokidLuckinCoffeeCommonErrorWhiteBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id on the lookup that returned null. For example, if loading_group is
    // missing, id is R.id.loading_group and neither later ID is searched.
    missingId: {
      id = R.id.loading_group;
      View loadingGroup = rootView.findViewById(id);
      if (loadingGroup == null) {
        break missingId;
      }

      id = R.id.ruixing_notice_text;
      BorderedTextSwitcher ruixingNoticeText = rootView.findViewById(id);
      if (ruixingNoticeText == null) {
        break missingId;
      }

      id = R.id.tv_tips_shop;
      TextView tvTipsShop = rootView.findViewById(id);
      if (tvTipsShop == null) {
        break missingId;
      }

      // Reached only after all three checks pass. The cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new ViewRokidLuckinCoffeeCommonErrorWhiteBinding((LinearLayout) rootView, loadingGroup, ruixingNoticeText, tvTipsShop);
    }
    // getResourceName converts the failing ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
