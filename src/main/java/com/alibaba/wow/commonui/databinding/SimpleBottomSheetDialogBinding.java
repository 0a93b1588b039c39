/*
 * Binds a layout rooted in a ConstraintLayout and exposes two FrameLayout children for content and
 * controls. inflate builds the tree and calls bind, which looks up each child by id in a fixed
 * order and builds the holder only when both are found. If one is missing, bind throws
 * NullPointerException naming that resource id, so a layout without those ids fails at bind time
 * rather than later.
 */
package com.alibaba.wow.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.commonui.R;

public final class SimpleBottomSheetDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout simpleDialogContentRoot;

  @NonNull
  public final FrameLayout simpleDialogControlRoot;

  @NonNull
  public static SimpleBottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleBottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.simple_bottom_sheet_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private SimpleBottomSheetDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout simpleDialogContentRoot, @NonNull FrameLayout simpleDialogControlRoot) {
    this.rootView = rootView;
    this.simpleDialogContentRoot = simpleDialogContentRoot;
    this.simpleDialogControlRoot = simpleDialogControlRoot;
  }

  @NonNull
  public static SimpleBottomSheetDialogBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that could not be found.
    int id;
    // A break out of this labeled block skips the return and reaches the error path with id still
    // set to the failed lookup; for example, if the content root is found but the control root is
    // not, id is simple_dialog_control_root.
    missingId: {
      id = R.id.simple_dialog_content_root;
      FrameLayout simpleDialogContentRoot = ViewBindings.findChildViewById(rootView, id);
      if (simpleDialogContentRoot == null) {
        break missingId;
      }

      id = R.id.simple_dialog_control_root;
      FrameLayout simpleDialogControlRoot = ViewBindings.findChildViewById(rootView, id);
      if (simpleDialogControlRoot == null) {
        break missingId;
      }

      return new SimpleBottomSheetDialogBinding((ConstraintLayout) rootView,
          simpleDialogContentRoot, simpleDialogControlRoot);
    }
    // getResourceName turns the int id into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
