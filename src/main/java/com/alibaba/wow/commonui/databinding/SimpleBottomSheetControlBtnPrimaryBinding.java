/*
 * Wraps the simple_bottom_sheet_control_btn_primary layout, a single WowSmartButton, in a typed
 * holder whose root and public field are the same button. The inflate overloads inflate the layout
 * and pass the result to bind. bind rejects null and casts the view without any child search.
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

public final class SimpleBottomSheetControlBtnPrimaryBinding implements ViewBinding {
  @NonNull
  private final WowSmartButton rootView;

  @NonNull
  public final WowSmartButton simpleDialogControlPrimary;

  private SimpleBottomSheetControlBtnPrimaryBinding(@NonNull WowSmartButton rootView,
      @NonNull WowSmartButton simpleDialogControlPrimary) {
    this.rootView = rootView;
    this.simpleDialogControlPrimary = simpleDialogControlPrimary;
  }

  @Override
  @NonNull
  public WowSmartButton getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleBottomSheetControlBtnPrimaryBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleBottomSheetControlBtnPrimaryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the button itself; attaching to a non-null
    // parent happens only through addView when requested.
    View root = inflater.inflate(R.layout.simple_bottom_sheet_control_btn_primary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleBottomSheetControlBtnPrimaryBinding bind(@NonNull View rootView) {
    // Needed because @NonNull is only an annotation and a null cast would succeed silently.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The button is the whole layout, so it is taken directly; a root of another type causes
    // ClassCastException.
    WowSmartButton simpleDialogControlPrimary = (WowSmartButton) rootView;

    return new SimpleBottomSheetControlBtnPrimaryBinding((WowSmartButton) rootView,
         simpleDialogControlPrimary);
  }
}
