/*
 * Binds the activity_login layout to typed fields. inflate builds the view tree and hands its root
 * to bind, which finds five child views by id and passes them, with the root, to the private
 * constructor. Callers then read the public final fields and getRoot instead of searching the tree
 * themselves. A returned binding never holds a null view, because bind checks each lookup and
 * throws instead.
 */
package com.alibaba.wow.login.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.login.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final View gradientBackground;

  @NonNull
  public final ImageView ivVideoReveal;

  @NonNull
  public final SurfaceView svVideo;

  @NonNull
  public final TextView tvHelper;

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout's own root rather than
    // parent, and bind needs that root. Parent is still passed so the root's layout parameters are
    // resolved against it. When attachToParent is true, parent must be non-null, or addView
    // throws.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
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

  private ActivityLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull View gradientBackground,
      @NonNull ImageView ivVideoReveal, @NonNull SurfaceView svVideo, @NonNull TextView tvHelper) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.gradientBackground = gradientBackground;
    this.ivVideoReveal = ivVideoReveal;
    this.svVideo = svVideo;
    this.tvHelper = tvHelper;
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this block past the return, so control reaches the throw with id
    // still naming the failed view. Lookups run in this order: if both fragment_container and
    // tv_helper are absent, fragment_container is the one reported.
    missingId: {
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.gradient_background;
      View gradientBackground = ViewBindings.findChildViewById(rootView, id);
      if (gradientBackground == null) {
        break missingId;
      }

      id = R.id.iv_video_reveal;
      ImageView ivVideoReveal = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoReveal == null) {
        break missingId;
      }

      id = R.id.sv_video;
      SurfaceView svVideo = ViewBindings.findChildViewById(rootView, id);
      if (svVideo == null) {
        break missingId;
      }

      id = R.id.tv_helper;
      TextView tvHelper = ViewBindings.findChildViewById(rootView, id);
      if (tvHelper == null) {
        break missingId;
      }

      // The layout's root must be a ConstraintLayout; any other root type ends in a
      // ClassCastException, not the missing-view error.
      return new ActivityLoginBinding((ConstraintLayout) rootView, fragmentContainer,
          gradientBackground, ivVideoReveal, svVideo, tvHelper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
