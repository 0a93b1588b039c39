/*
 * Wraps the layout_app_list_foot layout, which exposes no child views, so the binding holds only
 * its LinearLayout root. inflate builds the tree and hands the root to bind, which wraps it.
 */
package com.alibaba.wow.notification.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alibaba.wow.notification.R;

public final class LayoutAppListFootBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutAppListFootBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAppListFootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAppListFootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_app_list_foot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAppListFootBinding bind(@NonNull View rootView) {
    // With no children to look up there is no missing-id path. A null rootView is the only failure
    // reported here, and the cast below requires the root to be a LinearLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutAppListFootBinding((LinearLayout) rootView);
  }
}
