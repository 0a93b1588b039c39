/*
 * Binds the media picker screen layout: a LinearLayout holding a TopBar, a TabLayout and a
 * ViewPager. The inflate methods load the layout and delegate to bind, which finds these three
 * children by ID in order. It stops at the first missing one with a NullPointerException naming
 * it, and only when all three are found is the private constructor called with them.
 */
package com.alibaba.wow.ability.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.wow.ability.impl.R;
import com.alibaba.wow.commonui.topbar.TopBar;
import com.google.android.material.tabs.TabLayout;

public final class WowMediaPickupLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TopBar imageTopBar;

  @NonNull
  public final TabLayout tabView;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public static WowMediaPickupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so attachToParent is false and no parent-based layout
    // params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WowMediaPickupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wow_media_pickup_layout, parent, false);
    // Because the view is added after a detached inflate, a true flag with a null parent throws
    // here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  private WowMediaPickupLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TopBar imageTopBar, @NonNull TabLayout tabView, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.imageTopBar = imageTopBar;
    this.tabView = tabView;
    this.viewPager = viewPager;
  }

  @NonNull
  public static WowMediaPickupLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing ID is reported after the block.
    int id;
    // If the tab_view lookup returns null, the block exits with id equal to R.id.tab_view and
    // view_pager is never searched.
    missingId: {
      id = R.id.image_top_bar;
      TopBar imageTopBar = ViewBindings.findChildViewById(rootView, id);
      if (imageTopBar == null) {
        break missingId;
      }

      id = R.id.tab_view;
      TabLayout tabView = ViewBindings.findChildViewById(rootView, id);
      if (tabView == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout; the cast throws otherwise.
      return new WowMediaPickupLayoutBinding((LinearLayout) rootView, imageTopBar, tabView,
          viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
