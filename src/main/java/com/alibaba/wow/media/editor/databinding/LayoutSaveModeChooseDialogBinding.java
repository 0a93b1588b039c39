/*
 * Binds a dialog layout holding a title, a tip, a close text view and two smart buttons named for
 * overwriting and for saving as new. inflate produces the tree unattached, adds it to a parent
 * only when asked, and passes it to bind. bind resolves the five children in a fixed order and
 * returns a binding only if all of them exist; otherwise it throws naming the first absent ID.
 * Callers then reach each control through the public fields without further lookups.
 */
package com.alibaba.wow.media.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.commonui.button.WowSmartButton;
import com.alibaba.wow.media.editor.R;

public final class LayoutSaveModeChooseDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView saveModeDialogCloseBtn;

  @NonNull
  public final WowSmartButton saveModeDialogOverWriteBtn;

  @NonNull
  public final WowSmartButton saveModeDialogSaveAsBtn;

  @NonNull
  public final TextView saveModeDialogTip;

  @NonNull
  public final TextView saveModeDialogTitle;

  private LayoutSaveModeChooseDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView saveModeDialogCloseBtn,
      @NonNull WowSmartButton saveModeDialogOverWriteBtn,
      @NonNull WowSmartButton saveModeDialogSaveAsBtn, @NonNull TextView saveModeDialogTip,
      @NonNull TextView saveModeDialogTitle) {
    this.rootView = rootView;
    this.saveModeDialogCloseBtn = saveModeDialogCloseBtn;
    this.saveModeDialogOverWriteBtn = saveModeDialogOverWriteBtn;
    this.saveModeDialogSaveAsBtn = saveModeDialogSaveAsBtn;
    this.saveModeDialogTip = saveModeDialogTip;
    this.saveModeDialogTitle = saveModeDialogTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSaveModeChooseDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSaveModeChooseDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the returned view equal to this layout's root, which bind needs in
    // order to cast it and search its children.
    View root = inflater.inflate(R.layout.layout_save_mode_choose_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSaveModeChooseDialogBinding bind(@NonNull View rootView) {
    // id is reassigned just before each lookup, so after a break it still names the view that was
    // missing; getResourceName turns it into a full name such as
    // com.alibaba.wow.media.editor:id/save_mode_dialog_tip for the message.
    int id;
    missingId: {
      id = R.id.save_mode_dialog_close_btn;
      TextView saveModeDialogCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveModeDialogCloseBtn == null) {
        break missingId;
      }

      id = R.id.save_mode_dialog_over_write_btn;
      WowSmartButton saveModeDialogOverWriteBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveModeDialogOverWriteBtn == null) {
        break missingId;
      }

      id = R.id.save_mode_dialog_save_as_btn;
      WowSmartButton saveModeDialogSaveAsBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveModeDialogSaveAsBtn == null) {
        break missingId;
      }

      id = R.id.save_mode_dialog_tip;
      TextView saveModeDialogTip = ViewBindings.findChildViewById(rootView, id);
      if (saveModeDialogTip == null) {
        break missingId;
      }

      id = R.id.save_mode_dialog_title;
      TextView saveModeDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (saveModeDialogTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all five lookups have passed, so a missing
      // child is reported before a wrong root type could fail here.
      return new LayoutSaveModeChooseDialogBinding((ConstraintLayout) rootView,
          saveModeDialogCloseBtn, saveModeDialogOverWriteBtn, saveModeDialogSaveAsBtn,
          saveModeDialogTip, saveModeDialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
