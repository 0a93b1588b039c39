/*
 * Provides access to a layout rooted in a LinearLayout, exposing just that root. Inflation goes
 * through the three-argument inflate, which loads the layout, attaches it on request, and calls
 * bind to null-check and cast the view before storing it.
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

public final class SimpleBottomSheetControlPrimaryHorizontalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public static SimpleBottomSheetControlPrimaryHorizontalBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attachment, so the caller is left to place
    // the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleBottomSheetControlPrimaryHorizontalBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.simple_bottom_sheet_control_primary_horizontal, parent, false);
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

  private SimpleBottomSheetControlPrimaryHorizontalBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public static SimpleBottomSheetControlPrimaryHorizontalBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a LinearLayout.
    return new SimpleBottomSheetControlPrimaryHorizontalBinding((LinearLayout) rootView);
  }
}
