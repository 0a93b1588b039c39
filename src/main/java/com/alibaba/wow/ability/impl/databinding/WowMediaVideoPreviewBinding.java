/*
 * Binds the video preview screen: a LinearLayout with a confirm Button, a SurfaceView for the
 * video and a TopBar. Both inflate overloads load the layout and pass its root to bind, which
 * resolves those three children by ID in a fixed order. If any is missing, bind refuses to build
 * the binding and throws a NullPointerException with that view's resource name.
 */
package com.alibaba.wow.ability.impl.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.ability.impl.R;
import com.alibaba.wow.commonui.topbar.TopBar;

public final class WowMediaVideoPreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btConfirm;

  @NonNull
  public final SurfaceView tgVideoLayout;

  @NonNull
  public final TopBar videoTopBar;

  @NonNull
  public static WowMediaVideoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WowMediaVideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is forced false so attachment happens only below, where a null parent with
    // attachToParent true throws.
    View root = inflater.inflate(R.layout.wow_media_video_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  private WowMediaVideoPreviewBinding(@NonNull LinearLayout rootView, @NonNull Button btConfirm,
      @NonNull SurfaceView tgVideoLayout, @NonNull TopBar videoTopBar) {
    this.rootView = rootView;
    this.btConfirm = btConfirm;
    this.tgVideoLayout = tgVideoLayout;
    this.videoTopBar = videoTopBar;
  }

  @NonNull
  public static WowMediaVideoPreviewBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing ID is reported after the block.
    int id;
    // If bt_confirm is missing, the block exits on the first lookup with id still R.id.bt_confirm,
    // so later views are not searched.
    missingId: {
      id = R.id.bt_confirm;
      Button btConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btConfirm == null) {
        break missingId;
      }

      id = R.id.tg_video_layout;
      SurfaceView tgVideoLayout = ViewBindings.findChildViewById(rootView, id);
      if (tgVideoLayout == null) {
        break missingId;
      }

      id = R.id.video_top_bar;
      TopBar videoTopBar = ViewBindings.findChildViewById(rootView, id);
      if (videoTopBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new WowMediaVideoPreviewBinding((LinearLayout) rootView, btConfirm, tgVideoLayout,
          videoTopBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
