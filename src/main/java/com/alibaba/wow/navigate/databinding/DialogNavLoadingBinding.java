/*
 * Binds the dialog_nav_loading layout, whose root is a FrameLayout, to its two child views, an
 * ImageView and a TextView. Every path goes through bind, which throws a NullPointerException
 * naming the first id it cannot find rather than return a binding with a null view.
 */
package com.alibaba.wow.navigate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.navigate.R;

public final class DialogNavLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivError;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public static DialogNavLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNavLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the FrameLayout root itself; attaching, when
    // requested, happens separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_nav_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNavLoadingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // iv_error is checked before tv_msg, so if both are missing the exception reports iv_error.
    missingId: {
      id = R.id.iv_error;
      ImageView ivError = ViewBindings.findChildViewById(rootView, id);
      if (ivError == null) {
        break missingId;
      }

      id = R.id.tv_msg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root element is not a FrameLayout.
      return new DialogNavLoadingBinding((FrameLayout) rootView, ivError, tvMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private DialogNavLoadingBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivError,
      @NonNull TextView tvMsg) {
    this.rootView = rootView;
    this.ivError = ivError;
    this.tvMsg = tvMsg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
