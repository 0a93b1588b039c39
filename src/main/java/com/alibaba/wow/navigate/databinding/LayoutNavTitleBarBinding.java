/*
 * Wraps the layout_nav_title_bar layout, whose root is a HandleTouchConstraintLayout holding back
 * and right ImageViews and a title TextView. inflate produces the view tree and passes its root to
 * bind. bind resolves the three children in order and either builds the binding or throws, naming
 * the first ID it could not find.
 */
package com.alibaba.wow.navigate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.navigate.R;
import com.alibaba.wow.navigate.ui.view.HandleTouchConstraintLayout;

public final class LayoutNavTitleBarBinding implements ViewBinding {
  /**
   * Typed as HandleTouchConstraintLayout so getRoot exposes that class without a cast by the
   * caller.
   */
  @NonNull
  private final HandleTouchConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public static LayoutNavTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNavTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the title bar root instead of the parent; the parent, if
    // given, only contributes layout params.
    View root = inflater.inflate(R.layout.layout_nav_title_bar, parent, false);
    // A true attachToParent with a null parent would fail at addView, so a parent is required in
    // that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public HandleTouchConstraintLayout getRoot() {
    return rootView;
  }

  private LayoutNavTitleBarBinding(@NonNull HandleTouchConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull ImageView ivRight, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivRight = ivRight;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static LayoutNavTitleBarBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      // iv_back is searched first, so if it is absent the reported ID is iv_back even when
      // iv_right and tv_title are also missing.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a HandleTouchConstraintLayout, otherwise this cast throws
      // ClassCastException.
      return new LayoutNavTitleBarBinding((HandleTouchConstraintLayout) rootView, ivBack, ivRight,
          tvTitle);
    }
    // id is the last ID tried; a missing tv_title gives a message ending with a name of the form
    // package:id/tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
