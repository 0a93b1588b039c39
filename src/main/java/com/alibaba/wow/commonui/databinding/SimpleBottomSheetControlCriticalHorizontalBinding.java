/*
 * Wraps a layout whose root is a LinearLayout and exposes nothing but that root. inflate builds
 * the tree and calls bind, which checks for null and casts; no child views are looked up, so any
 * children are reached only through getRoot.
 */
package com.alibaba.wow.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alibaba.wow.commonui.R;

public final class SimpleBottomSheetControlCriticalHorizontalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public static SimpleBottomSheetControlCriticalHorizontalBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleBottomSheetControlCriticalHorizontalBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the root as the returned view; when attachToParent
    // is set it is added to parent afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.simple_bottom_sheet_control_critical_horizontal, parent, false);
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

  private SimpleBottomSheetControlCriticalHorizontalBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public static SimpleBottomSheetControlCriticalHorizontalBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SimpleBottomSheetControlCriticalHorizontalBinding((LinearLayout) rootView);
  }
}
