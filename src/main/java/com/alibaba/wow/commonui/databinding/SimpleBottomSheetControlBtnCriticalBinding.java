/*
 * Wraps the simple_bottom_sheet_control_btn_critical layout, whose only view is a WowSmartButton,
 * in a typed holder. The root and the public field refer to the same button. Both inflate
 * overloads delegate to bind, which only null-checks and casts the view.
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

public final class SimpleBottomSheetControlBtnCriticalBinding implements ViewBinding {
  @NonNull
  private final WowSmartButton rootView;

  @NonNull
  public final WowSmartButton simpleDialogControlCritical;

  private SimpleBottomSheetControlBtnCriticalBinding(@NonNull WowSmartButton rootView,
      @NonNull WowSmartButton simpleDialogControlCritical) {
    this.rootView = rootView;
    this.simpleDialogControlCritical = simpleDialogControlCritical;
  }

  @Override
  @NonNull
  public WowSmartButton getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleBottomSheetControlBtnCriticalBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleBottomSheetControlBtnCriticalBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false means the WowSmartButton root is returned; a given parent only shapes its
    // layout params until addView attaches it.
    View root = inflater.inflate(R.layout.simple_bottom_sheet_control_btn_critical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleBottomSheetControlBtnCriticalBinding bind(@NonNull View rootView) {
    // The annotation does not stop null at runtime and casting null would pass, so this explicit
    // check is what keeps a null root out of the binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup is needed because the button is the root; the cast throws ClassCastException for
    // any other root type.
    WowSmartButton simpleDialogControlCritical = (WowSmartButton) rootView;

    return new SimpleBottomSheetControlBtnCriticalBinding((WowSmartButton) rootView,
         simpleDialogControlCritical);
  }
}
