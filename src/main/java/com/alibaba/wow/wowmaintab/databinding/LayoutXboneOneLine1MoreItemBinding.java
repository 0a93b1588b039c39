/*
 * Binds a small entry layout of an image and a text under a LinearLayout root. Both inflate
 * methods pass through bind, which looks up iv_more_item and then tv_more_content. It stops at the
 * first one that is absent and throws a NullPointerException with that view's resource name.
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
 * Binding for R.layout.layout_xbone_one_line_1_more_item (an XBone recommendation row). The layout root must be a LinearLayout,
 * because bind casts it.
 */
public final class LayoutXboneOneLine1MoreItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMoreItem;

  @NonNull
  public final TextView tvMoreContent;

  @NonNull
  public static LayoutXboneOneLine1MoreItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the entry comes back detached and without layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutXboneOneLine1MoreItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout parameters come from parent when one is given; adding the view to it is left to
    // addView below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_xbone_one_line_1_more_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutXboneOneLine1MoreItemBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup, so the throw after the block reports whichever lookup
    // failed.
    int id;
    missingId: {
      id = R.id.iv_more_item;
      ImageView ivMoreItem = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreItem == null) {
        break missingId;
      }

      id = R.id.tv_more_content;
      TextView tvMoreContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreContent == null) {
        break missingId;
      }

      return new LayoutXboneOneLine1MoreItemBinding((LinearLayout) rootView, ivMoreItem, tvMoreContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private LayoutXboneOneLine1MoreItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivMoreItem, @NonNull TextView tvMoreContent) {
    this.rootView = rootView;
    this.ivMoreItem = ivMoreItem;
    this.tvMoreContent = tvMoreContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
