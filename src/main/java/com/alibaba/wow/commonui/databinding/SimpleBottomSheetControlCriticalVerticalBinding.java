/*
 * Binds a layout whose root is a LinearLayout and keeps only that root. The flow is inflate then
 * bind; bind throws NullPointerException for a null view and casts the rest, and getRoot returns
 * that cast view.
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

public final class SimpleBottomSheetControlCriticalVerticalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public static SimpleBottomSheetControlCriticalVerticalBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleBottomSheetControlCriticalVerticalBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build the root's layout params from it; addView
    // below is what attaches it, and only when asked.
    View root = inflater.inflate(R.layout.simple_bottom_sheet_control_critical_vertical, parent, false);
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

  private SimpleBottomSheetControlCriticalVerticalBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public static SimpleBottomSheetControlCriticalVerticalBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SimpleBottomSheetControlCriticalVerticalBinding((LinearLayout) rootView);
  }
}
