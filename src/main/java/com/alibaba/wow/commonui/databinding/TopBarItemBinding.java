/*
 * Binds a top-bar item layout rooted in a FrameLayout holding a WowSmartButton and an ImageView.
 * inflate loads the layout and passes it to bind, which looks up topbar_item_bt and then
 * topbar_item_iv; both are required, and the first one missing stops the lookup and produces a
 * NullPointerException naming it.
 */
package com.alibaba.wow.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.commonui.R;
import com.alibaba.wow.commonui.button.WowSmartButton;

public final class TopBarItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WowSmartButton topbarItemBt;

  @NonNull
  public final ImageView topbarItemIv;

  @NonNull
  public static TopBarItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopBarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.top_bar_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  private TopBarItemBinding(@NonNull FrameLayout rootView, @NonNull WowSmartButton topbarItemBt,
      @NonNull ImageView topbarItemIv) {
    this.rootView = rootView;
    this.topbarItemBt = topbarItemBt;
    this.topbarItemIv = topbarItemIv;
  }

  @NonNull
  public static TopBarItemBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that could not be found.
    int id;
    missingId: {
      id = R.id.topbar_item_bt;
      // The found view is cast to WowSmartButton on assignment, so a different view type under
      // this id throws ClassCastException instead of returning null.
      WowSmartButton topbarItemBt = ViewBindings.findChildViewById(rootView, id);
      if (topbarItemBt == null) {
        break missingId;
      }

      id = R.id.topbar_item_iv;
      ImageView topbarItemIv = ViewBindings.findChildViewById(rootView, id);
      if (topbarItemIv == null) {
        break missingId;
      }

      return new TopBarItemBinding((FrameLayout) rootView, topbarItemBt, topbarItemIv);
    }
    // Reached only by break, so id is the one that was not found; if the button is absent the
    // image is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
