/*
 * Gives typed access to a row of three tiles, each holding a background image, an icon and a
 * title. Both inflate methods share one path into bind, which searches the nine child ids in tile
 * order. It constructs the binding once all nine are found, or throws a NullPointerException
 * naming the first id it could not find.
 */
package com.alibaba.wow.wowmaintab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.wowmaintab.R;

/**
 * Binding for R.layout.layout_xbone_one_line_1_2 (an XBone recommendation row). The layout root must be a LinearLayout,
 * because bind casts it.
 */
public final class LayoutXboneOneLine12Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBg1;

  @NonNull
  public final ImageView ivIcon1;

  @NonNull
  public final TextView tvTitle1;

  @NonNull
  public final ImageView ivBg2;

  @NonNull
  public final ImageView ivIcon2;

  @NonNull
  public final TextView tvTitle2;

  /**
   * These are the third tile's views; bind fails unless the layout also holds iv_bg_3, iv_icon_3
   * and tv_title_3.
   */
  @NonNull
  public final ImageView ivBg3;

  @NonNull
  public final ImageView ivIcon3;

  @NonNull
  public final TextView tvTitle3;

  @NonNull
  public static LayoutXboneOneLine12Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root keeps no layout parameters from a container and is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutXboneOneLine12Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not handed to the inflater; addView below does the attaching, so a null
    // parent must come with attachToParent false.
    View root = inflater.inflate(R.layout.layout_xbone_one_line_1_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutXboneOneLine12Binding bind(@NonNull View rootView) {
    // id is set before each lookup, so it still holds the failing id when the block is left by a
    // break.
    int id;
    // The labelled block stands in for early returns: reaching its end means a view was missing.
    missingId: {
      id = R.id.iv_bg_1;
      ImageView ivBg1 = ViewBindings.findChildViewById(rootView, id);
      if (ivBg1 == null) {
        break missingId;
      }

      id = R.id.iv_icon_1;
      ImageView ivIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon1 == null) {
        break missingId;
      }

      id = R.id.tv_title_1;
      TextView tvTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle1 == null) {
        break missingId;
      }

      id = R.id.iv_bg_2;
      ImageView ivBg2 = ViewBindings.findChildViewById(rootView, id);
      if (ivBg2 == null) {
        break missingId;
      }

      id = R.id.iv_icon_2;
      ImageView ivIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon2 == null) {
        break missingId;
      }

      id = R.id.tv_title_2;
      TextView tvTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle2 == null) {
        break missingId;
      }

      id = R.id.iv_bg_3;
      ImageView ivBg3 = ViewBindings.findChildViewById(rootView, id);
      if (ivBg3 == null) {
        break missingId;
      }

      id = R.id.iv_icon_3;
      ImageView ivIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon3 == null) {
        break missingId;
      }

      id = R.id.tv_title_3;
      TextView tvTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle3 == null) {
        break missingId;
      }

      // This line is reached only when all nine lookups succeeded, and the root is cast without a
      // check.
      return new LayoutXboneOneLine12Binding((LinearLayout) rootView, ivBg1, ivIcon1, tvTitle1, ivBg2, ivIcon2, tvTitle2, ivBg3, ivIcon3, tvTitle3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception names the resource, for example the tv_title_3 entry when only that view is
    // absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private LayoutXboneOneLine12Binding(@NonNull LinearLayout rootView, @NonNull ImageView ivBg1, @NonNull ImageView ivIcon1, @NonNull TextView tvTitle1, @NonNull ImageView ivBg2, @NonNull ImageView ivIcon2, @NonNull TextView tvTitle2, @NonNull ImageView ivBg3, @NonNull ImageView ivIcon3, @NonNull TextView tvTitle3) {
    this.rootView = rootView;
    this.ivBg1 = ivBg1;
    this.ivIcon1 = ivIcon1;
    this.tvTitle1 = tvTitle1;
    this.ivBg2 = ivBg2;
    this.ivIcon2 = ivIcon2;
    this.tvTitle2 = tvTitle2;
    this.ivBg3 = ivBg3;
    this.ivIcon3 = ivIcon3;
    this.tvTitle3 = tvTitle3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
