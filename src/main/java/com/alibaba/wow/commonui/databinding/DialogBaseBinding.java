/*
 * Gives typed access to the views of the dialog_base layout: a ConstraintLayout root holding two
 * LinearLayouts, a FrameLayout, a divider View, an ImageView, a nested ConstraintLayout, a
 * TextView and two WowSmartButton controls. Callers either inflate the layout through one of the
 * two inflate overloads or pass an already inflated root to bind. Both paths end in bind, which
 * looks up every required child by id and stores it in a final field. A built instance only holds
 * references and does no further lookup, so it stays valid as long as that view tree is used.
 */
package com.alibaba.wow.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.commonui.R;
import com.alibaba.wow.commonui.button.WowSmartButton;

public final class DialogBaseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout dialogContent;

  @NonNull
  public final ConstraintLayout dialogView;

  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llButtons;

  @NonNull
  public final ConstraintLayout llTitle;

  @NonNull
  public final WowSmartButton tvCancel;

  @NonNull
  public final WowSmartButton tvConfirm;

  @NonNull
  public final TextView tvTitle;

  private DialogBaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout dialogContent, @NonNull ConstraintLayout dialogView,
      @NonNull View divider, @NonNull FrameLayout flContent, @NonNull ImageView ivClose,
      @NonNull LinearLayout llButtons, @NonNull ConstraintLayout llTitle,
      @NonNull WowSmartButton tvCancel, @NonNull WowSmartButton tvConfirm,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.dialogContent = dialogContent;
    this.dialogView = dialogView;
    this.divider = divider;
    this.flContent = flContent;
    this.ivClose = ivClose;
    this.llButtons = llButtons;
    this.llTitle = llTitle;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // the parent; the parent, when given, only shapes the root's layout params, and attaching is
    // done by addView below.
    View root = inflater.inflate(R.layout.dialog_base, parent, false);
    if (attachToParent) {
      // Appends the root as the last child of parent, so a non-null parent is required whenever
      // attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBaseBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step assigns id before its lookup, so a null result breaks out with id still holding
    // that view's id. Lookups run in field order and stop at the first gap: if both tvCancel and
    // tvTitle were absent, the message would name only tvCancel.
    missingId: {
      id = R.id.dialogContent;
      LinearLayout dialogContent = ViewBindings.findChildViewById(rootView, id);
      if (dialogContent == null) {
        break missingId;
      }

      // The root itself serves as dialogView, so it needs no lookup and can never be the missing
      // view; the cast throws ClassCastException if the layout root is not a ConstraintLayout.
      ConstraintLayout dialogView = (ConstraintLayout) rootView;

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.flContent;
      FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llButtons;
      LinearLayout llButtons = ViewBindings.findChildViewById(rootView, id);
      if (llButtons == null) {
        break missingId;
      }

      id = R.id.llTitle;
      ConstraintLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      WowSmartButton tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      WowSmartButton tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all nine child lookups returned non-null.
      return new DialogBaseBinding((ConstraintLayout) rootView, dialogContent, dialogView, divider,
          flContent, ivClose, llButtons, llTitle, tvCancel, tvConfirm, tvTitle);
    }
    // Turns the failing integer id into its full package:type/entry resource name so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
