/*
 * Typed holder for a layout rooted in a LinearLayout, with the root as its only reference. Both
 * inflate overloads end in bind, which rejects null and casts the view, so the same checks apply
 * whether the view was just inflated or supplied by the caller.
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

public final class SimpleBottomSheetControlCriticalVertical3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public static SimpleBottomSheetControlCriticalVertical3Binding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleBottomSheetControlCriticalVertical3Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.simple_bottom_sheet_control_critical_vertical_3, parent, false);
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

  private SimpleBottomSheetControlCriticalVertical3Binding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public static SimpleBottomSheetControlCriticalVertical3Binding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another type throws ClassCastException; no child ids are checked, so the layout's
    // contents are not validated.
    return new SimpleBottomSheetControlCriticalVertical3Binding((LinearLayout) rootView);
  }
}
