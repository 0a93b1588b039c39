/*
 * Wraps layout_broadcast_guide_dialog_content, a ConstraintLayout holding one tip image and one
 * tip text. bind checks both children in that order and builds the binding only if both are found;
 * inflate inflates the layout first and then defers to bind.
 */
package com.alibaba.wow.broadcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.broadcast.R;

public final class LayoutBroadcastGuideDialogContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView broadcastDialogContentTipIv;

  @NonNull
  public final TextView broadcastDialogContentTipTv;

  private LayoutBroadcastGuideDialogContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView broadcastDialogContentTipIv,
      @NonNull TextView broadcastDialogContentTipTv) {
    this.rootView = rootView;
    this.broadcastDialogContentTipIv = broadcastDialogContentTipIv;
    this.broadcastDialogContentTipTv = broadcastDialogContentTipTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBroadcastGuideDialogContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBroadcastGuideDialogContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and calling addView afterwards gives the same tree as attaching
    // during inflation, but always returns the new root for bind.
    View root = inflater.inflate(R.layout.layout_broadcast_guide_dialog_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBroadcastGuideDialogContentBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The ids are snake_case resource names while the fields use camelCase; a missing view is
      // reported by its resource name, such as the one on this line, not by its field name.
      id = R.id.broadcast_dialog_content_tip_iv;
      ImageView broadcastDialogContentTipIv = ViewBindings.findChildViewById(rootView, id);
      if (broadcastDialogContentTipIv == null) {
        break missingId;
      }

      id = R.id.broadcast_dialog_content_tip_tv;
      TextView broadcastDialogContentTipTv = ViewBindings.findChildViewById(rootView, id);
      if (broadcastDialogContentTipTv == null) {
        break missingId;
      }

      // Both children are known non-null at this point; the cast of rootView is the last check,
      // and a root that is not a ConstraintLayout throws ClassCastException.
      return new LayoutBroadcastGuideDialogContentBinding((ConstraintLayout) rootView,
          broadcastDialogContentTipIv, broadcastDialogContentTipTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
