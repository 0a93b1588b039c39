/*
 * Wraps a layout whose root is a LinearLayout and exposes only that root view. bind is the single
 * place the holder is built: it turns null into NullPointerException and casts the view, and both
 * inflate overloads reach it after inflating.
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

public final class SimpleBottomSheetControlPrimaryVertical3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public static SimpleBottomSheetControlPrimaryVertical3Binding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleBottomSheetControlPrimaryVertical3Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.simple_bottom_sheet_control_primary_vertical_3, parent, false);
    // Attachment happens here rather than in the inflate call, so the returned root is the
    // layout's own view; a null parent with attachToParent true fails at addView.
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

  private SimpleBottomSheetControlPrimaryVertical3Binding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public static SimpleBottomSheetControlPrimaryVertical3Binding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SimpleBottomSheetControlPrimaryVertical3Binding((LinearLayout) rootView);
  }
}
