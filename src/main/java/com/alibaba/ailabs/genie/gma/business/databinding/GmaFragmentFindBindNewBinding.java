/*
 * Holds typed references to the root ConstraintLayout of the gma_fragment_find_bind_new layout and
 * to thirteen views inside it, so callers use fields instead of repeated ID lookups. Control
 * enters either through inflate, which builds the view tree and then hands it to bind, or directly
 * through bind with a tree that is already inflated. bind resolves every child ID before the
 * private constructor runs, so an instance exists only when all thirteen views were found;
 * otherwise it throws. All fields are final and set once, so the object describes one view tree
 * for its whole life.
 */
package com.alibaba.ailabs.genie.gma.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.ui.CustomTextView;

public final class GmaFragmentFindBindNewBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which returns exactly the view that was passed to
   * bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clConnect;

  @NonNull
  public final ConstraintLayout clGlassesView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivConnecting;

  @NonNull
  public final ImageView ivShadowBg;

  @NonNull
  public final LottieAnimationView lavDevice;

  @NonNull
  public final CustomTextView tvCancelConnect;

  @NonNull
  public final CustomTextView tvConnect;

  @NonNull
  public final CustomTextView tvDeviceName;

  @NonNull
  public final ImageView tvFindTitle;

  @NonNull
  public final ImageView tvSubtitle;

  @NonNull
  public final ImageView tvTitle;

  @NonNull
  public final ImageView viewTop;

  /**
   * Private so that instances come only from bind, which has already found each argument and
   * checked it for null.
   */
  private GmaFragmentFindBindNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clConnect, @NonNull ConstraintLayout clGlassesView,
      @NonNull ImageView ivAvatar, @NonNull ImageView ivConnecting, @NonNull ImageView ivShadowBg,
      @NonNull LottieAnimationView lavDevice, @NonNull CustomTextView tvCancelConnect,
      @NonNull CustomTextView tvConnect, @NonNull CustomTextView tvDeviceName,
      @NonNull ImageView tvFindTitle, @NonNull ImageView tvSubtitle, @NonNull ImageView tvTitle,
      @NonNull ImageView viewTop) {
    this.rootView = rootView;
    this.clConnect = clConnect;
    this.clGlassesView = clGlassesView;
    this.ivAvatar = ivAvatar;
    this.ivConnecting = ivConnecting;
    this.ivShadowBg = ivShadowBg;
    this.lavDevice = lavDevice;
    this.tvCancelConnect = tvCancelConnect;
    this.tvConnect = tvConnect;
    this.tvDeviceName = tvDeviceName;
    this.tvFindTitle = tvFindTitle;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
    this.viewTop = viewTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmaFragmentFindBindNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmaFragmentFindBindNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToRoot to false still lets the inflater build layout
    // params for parent; with true, the inflater would return parent itself, and bind would then
    // search and cast the wrong view.
    View root = inflater.inflate(R.layout.gma_fragment_find_bind_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmaFragmentFindBindNewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in order; the first missing ID is reported.
    int id;
    // Each break skips the return at the end of the block and lands on the throw below, with id
    // still holding the ID whose lookup failed.
    missingId: {
      id = R.id.cl_connect;
      // findChildViewById searches only the descendants of rootView, and the assignment casts the
      // result, so a view with the right ID but another class fails with ClassCastException, not
      // the missing-view error.
      ConstraintLayout clConnect = ViewBindings.findChildViewById(rootView, id);
      if (clConnect == null) {
        break missingId;
      }

      id = R.id.cl_glasses_view;
      ConstraintLayout clGlassesView = ViewBindings.findChildViewById(rootView, id);
      if (clGlassesView == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_connecting;
      ImageView ivConnecting = ViewBindings.findChildViewById(rootView, id);
      if (ivConnecting == null) {
        break missingId;
      }

      id = R.id.iv_shadow_bg;
      ImageView ivShadowBg = ViewBindings.findChildViewById(rootView, id);
      if (ivShadowBg == null) {
        break missingId;
      }

      id = R.id.lav_device;
      LottieAnimationView lavDevice = ViewBindings.findChildViewById(rootView, id);
      if (lavDevice == null) {
        break missingId;
      }

      id = R.id.tv_cancel_connect;
      CustomTextView tvCancelConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelConnect == null) {
        break missingId;
      }

      id = R.id.tv_connect;
      CustomTextView tvConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvConnect == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      CustomTextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_find_title;
      ImageView tvFindTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFindTitle == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      ImageView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      ImageView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_top;
      ImageView viewTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTop == null) {
        break missingId;
      }

      // This cast needs the layout's root element to be a ConstraintLayout; any other root type
      // fails here with ClassCastException.
      return new GmaFragmentFindBindNewBinding((ConstraintLayout) rootView, clConnect,
          clGlassesView, ivAvatar, ivConnecting, ivShadowBg, lavDevice, tvCancelConnect, tvConnect,
          tvDeviceName, tvFindTitle, tvSubtitle, tvTitle, viewTop);
    }
    // getResourceName turns the numeric ID into its full name, in the form package:id/cl_connect
    // when the first lookup fails, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
