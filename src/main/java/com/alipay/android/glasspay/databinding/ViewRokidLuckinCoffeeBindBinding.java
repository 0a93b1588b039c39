/*
 * Binds a layout with a LinearLayout root and exposes six child views: two groups typed as plain
 * View, the notice switcher, and three text views. inflate builds the tree and passes its root to
 * bind. bind looks up the IDs in field order and either constructs the binding or throws a
 * NullPointerException naming the first missing ID. Because the constructor is private and called
 * only from bind, no field of an instance is null.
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
import com.alipay.glass.ui.widget.BorderedTextSwitcher;

/**
 * Typed handle on R.layout.view_rokid_luckin_coffee_bind, as view binding generates it.
 */
public final class ViewRokidLuckinCoffeeBindBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Plain View, like loadingGroup, so only View methods are usable without a cast; bind checks
   * that the ID exists, not its class.
   */
  @NonNull
  public final View bottomGroup;

  @NonNull
  public final View loadingGroup;

  @NonNull
  public final BorderedTextSwitcher ruixingNoticeText;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvBindPhone;

  @NonNull
  public final TextView tvBindTip;

  private ViewRokidLuckinCoffeeBindBinding(@NonNull LinearLayout rootView, @NonNull View bottomGroup, @NonNull View loadingGroup, @NonNull BorderedTextSwitcher ruixingNoticeText, @NonNull TextView tvTips, @NonNull TextView tvBindPhone, @NonNull TextView tvBindTip) {
    this.rootView = rootView;
    this.bottomGroup = bottomGroup;
    this.loadingGroup = loadingGroup;
    this.ruixingNoticeText = ruixingNoticeText;
    this.tvTips = tvTips;
    this.tvBindPhone = tvBindPhone;
    this.tvBindTip = tvBindTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRokidLuckinCoffeeBindBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the result floats free until the caller adds
    // getRoot() to a tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRokidLuckinCoffeeBindBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the returned view is the layout root and not the parent.
    // The parent supplies only layout params, and must be non-null when attachToParent is true
    // because of the addView call.
    View root = inflater.inflate(R.layout.view_rokid_luckin_coffee_bind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRokidLuckinCoffeeBindBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still naming that lookup. For example, if tv_tips and
    // tv_bind_tip are both missing, id stops at R.id.tv_tips, the fourth lookup, and tv_bind_tip
    // is never reached.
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

      id = R.id.ruixing_notice_text;
      // The typed assignment casts the found view, so a view with this ID but a different class
      // throws ClassCastException before the null check.
      BorderedTextSwitcher ruixingNoticeText = rootView.findViewById(id);
      if (ruixingNoticeText == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tv_bind_phone;
      TextView tvBindPhone = rootView.findViewById(id);
      if (tvBindPhone == null) {
        break missingId;
      }

      id = R.id.tv_bind_tip;
      TextView tvBindTip = rootView.findViewById(id);
      if (tvBindTip == null) {
        break missingId;
      }

      // Reached only when all six views are present. The cast throws ClassCastException if the
      // root given to bind is not a LinearLayout.
      return new ViewRokidLuckinCoffeeBindBinding((LinearLayout) rootView, bottomGroup, loadingGroup, ruixingNoticeText, tvTips, tvBindPhone, tvBindTip);
    }
    // getResourceName maps the int ID to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
