/*
 * Wraps the inflated dialog_notification_new_guide view tree in typed references: one image view,
 * two linear layouts and four text views under a RelativeLayout root. Calls always run inflate,
 * then bind, then the private constructor. inflate builds the tree, and bind looks up each child
 * by id in a fixed order. The binding is built only when every lookup succeeds; otherwise bind
 * throws, naming the first id that was not found. An instance holds nothing but these final
 * references, set once for one inflated tree.
 */
package com.alibaba.wow.notification.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.notification.R;

public final class DialogNotificationNewGuideBinding implements ViewBinding {
  /**
   * Root of the inflated tree. bind casts the view it receives to RelativeLayout, so the layout's
   * top element must be one or bind fails with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llAuthorization;

  @NonNull
  public final LinearLayout llBackground;

  @NonNull
  public final TextView tvComplete;

  @NonNull
  public final TextView tvGrantBackground;

  @NonNull
  public final TextView tvGrantListening;

  @NonNull
  public final TextView tvTitle;

  private DialogNotificationNewGuideBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivClose, @NonNull LinearLayout llAuthorization,
      @NonNull LinearLayout llBackground, @NonNull TextView tvComplete,
      @NonNull TextView tvGrantBackground, @NonNull TextView tvGrantListening,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.llAuthorization = llAuthorization;
    this.llBackground = llBackground;
    this.tvComplete = tvComplete;
    this.tvGrantBackground = tvGrantBackground;
    this.tvGrantListening = tvGrantListening;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNotificationNewGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNotificationNewGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; parent only supplies layout params, and attaching is done by
    // the explicit addView below. With attachToParent true, parent must be non-null, since addView
    // is called on it.
    View root = inflater.inflate(R.layout.dialog_notification_new_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNotificationNewGuideBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    // Each null check jumps out of this labeled block to the error path below. Falling through to
    // the return means every view was found.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llAuthorization;
      LinearLayout llAuthorization = ViewBindings.findChildViewById(rootView, id);
      if (llAuthorization == null) {
        break missingId;
      }

      // The id is ll_background while the field is llBackground, so renaming the id in the layout
      // means changing this reference as well.
      id = R.id.ll_background;
      LinearLayout llBackground = ViewBindings.findChildViewById(rootView, id);
      if (llBackground == null) {
        break missingId;
      }

      id = R.id.tvComplete;
      TextView tvComplete = ViewBindings.findChildViewById(rootView, id);
      if (tvComplete == null) {
        break missingId;
      }

      id = R.id.tvGrantBackground;
      TextView tvGrantBackground = ViewBindings.findChildViewById(rootView, id);
      if (tvGrantBackground == null) {
        break missingId;
      }

      id = R.id.tvGrantListening;
      TextView tvGrantListening = ViewBindings.findChildViewById(rootView, id);
      if (tvGrantListening == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogNotificationNewGuideBinding((RelativeLayout) rootView, ivClose,
          llAuthorization, llBackground, tvComplete, tvGrantBackground, tvGrantListening, tvTitle);
    }
    // id still holds the last value assigned before the break, so the message names exactly the
    // view that failed. Example: ivClose and llAuthorization are found but ll_background is not,
    // so id is R.id.ll_background and getResourceName returns a name ending in id/ll_background.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
