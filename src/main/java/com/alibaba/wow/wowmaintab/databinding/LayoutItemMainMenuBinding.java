/*
 * Binds a main-menu item whose root is itself the menu container. inflate creates the item and
 * passes its root to bind. bind finds only the ImageView child and reuses the root for layoutMenu.
 */
package com.alibaba.wow.wowmaintab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.wowmaintab.R;

public final class LayoutItemMainMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final FrameLayout layoutMenu;

  private LayoutItemMainMenuBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivMenu,
      @NonNull FrameLayout layoutMenu) {
    this.rootView = rootView;
    this.ivMenu = ivMenu;
    this.layoutMenu = layoutMenu;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemMainMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemMainMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_item_main_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemMainMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.iv_menu;
      ImageView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      // layoutMenu is the root view cast, not a child lookup. It cannot be missing, and it is the
      // same object that getRoot returns.
      FrameLayout layoutMenu = (FrameLayout) rootView;

      // The root and layoutMenu arguments are the same FrameLayout. Only a missing iv_menu reaches
      // the exception below.
      return new LayoutItemMainMenuBinding((FrameLayout) rootView, ivMenu, layoutMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
