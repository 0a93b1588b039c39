/*
 * Gives typed access to a layout whose root is a single WowSmartButton. The inflate overloads load
 * the layout and pass its root to bind, which casts it and builds the holder, so rootView and
 * simpleDialogControlSecondary2 refer to the same button.
 */
package com.alibaba.wow.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alibaba.wow.commonui.R;
import com.alibaba.wow.commonui.button.WowSmartButton;

public final class SimpleBottomSheetControlBtnSecondary2Binding implements ViewBinding {
  @NonNull
  private final WowSmartButton rootView;

  @NonNull
  public final WowSmartButton simpleDialogControlSecondary2;

  @NonNull
  public static SimpleBottomSheetControlBtnSecondary2Binding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleBottomSheetControlBtnSecondary2Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done below, and attachToParent
    // true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.simple_bottom_sheet_control_btn_secondary2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public WowSmartButton getRoot() {
    return rootView;
  }

  private SimpleBottomSheetControlBtnSecondary2Binding(@NonNull WowSmartButton rootView,
      @NonNull WowSmartButton simpleDialogControlSecondary2) {
    this.rootView = rootView;
    this.simpleDialogControlSecondary2 = simpleDialogControlSecondary2;
  }

  @NonNull
  public static SimpleBottomSheetControlBtnSecondary2Binding bind(@NonNull View rootView) {
    // The @NonNull annotation is not checked at run time, so null is rejected here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a WowSmartButton throws ClassCastException.
    WowSmartButton simpleDialogControlSecondary2 = (WowSmartButton) rootView;

    return new SimpleBottomSheetControlBtnSecondary2Binding((WowSmartButton) rootView, simpleDialogControlSecondary2
    );
  }
}
