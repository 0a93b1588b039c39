/*
 * Holds a typed reference to a layout made of one WowSmartButton at its root. Callers either
 * inflate, which builds the view tree and then delegates to bind, or call bind on a view they
 * already have; both paths produce one holder where simpleDialogControlSecondary is the root
 * button itself.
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

public final class SimpleBottomSheetControlBtnSecondaryBinding implements ViewBinding {
  @NonNull
  private final WowSmartButton rootView;

  @NonNull
  public final WowSmartButton simpleDialogControlSecondary;

  @NonNull
  public static SimpleBottomSheetControlBtnSecondaryBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleBottomSheetControlBtnSecondaryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.simple_bottom_sheet_control_btn_secondary, parent, false);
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

  private SimpleBottomSheetControlBtnSecondaryBinding(@NonNull WowSmartButton rootView,
      @NonNull WowSmartButton simpleDialogControlSecondary) {
    this.rootView = rootView;
    this.simpleDialogControlSecondary = simpleDialogControlSecondary;
  }

  @NonNull
  public static SimpleBottomSheetControlBtnSecondaryBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is needed because the root is the button, and a view of a different type
    // fails here with ClassCastException.
    WowSmartButton simpleDialogControlSecondary = (WowSmartButton) rootView;

    return new SimpleBottomSheetControlBtnSecondaryBinding((WowSmartButton) rootView, simpleDialogControlSecondary
    );
  }
}
