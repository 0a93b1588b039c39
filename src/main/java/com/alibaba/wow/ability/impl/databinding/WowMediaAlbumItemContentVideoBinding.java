/*
 * Gives typed access to the views of one video cell in the album grid, rooted at a SquareCardView.
 * Either inflate path loads the layout and passes the root to bind, which looks up five required
 * children by ID in a fixed order. It stops at the first absent child and throws a
 * NullPointerException that names it. Here tgGalleryShadow is held only as a plain View, so
 * callers get no ImageView methods on it.
 */
package com.alibaba.wow.ability.impl.databinding;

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

import com.alibaba.wow.ability.impl.R;
import com.alibaba.wow.ability.impl.photo.media.view.SquareCardView;

public final class WowMediaAlbumItemContentVideoBinding implements ViewBinding {
  @NonNull
  private final SquareCardView rootView;

  @NonNull
  public final ImageView ivAlbumContentImage;

  @NonNull
  public final ImageView ivVideoPlay;

  @NonNull
  public final FrameLayout layoutLayer;

  @NonNull
  public final View tgGalleryShadow;

  @NonNull
  public final TextView tvVideoDuration;

  @NonNull
  public static WowMediaAlbumItemContentVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no parent layout params are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WowMediaAlbumItemContentVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wow_media_album_item_content_video, parent, false);
    // The view is added by hand after a detached inflate, so a null parent with attachToParent
    // true fails here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public SquareCardView getRoot() {
    return rootView;
  }

  private WowMediaAlbumItemContentVideoBinding(@NonNull SquareCardView rootView,
      @NonNull ImageView ivAlbumContentImage, @NonNull ImageView ivVideoPlay,
      @NonNull FrameLayout layoutLayer, @NonNull View tgGalleryShadow,
      @NonNull TextView tvVideoDuration) {
    this.rootView = rootView;
    this.ivAlbumContentImage = ivAlbumContentImage;
    this.ivVideoPlay = ivVideoPlay;
    this.layoutLayer = layoutLayer;
    this.tgGalleryShadow = tgGalleryShadow;
    this.tvVideoDuration = tvVideoDuration;
  }

  @NonNull
  public static WowMediaAlbumItemContentVideoBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing ID is reported after the block.
    int id;
    // id is assigned just before each lookup, so breaking out leaves it holding the ID that
    // failed. With every view present, the return inside the block is reached and the code after
    // the block never runs.
    missingId: {
      id = R.id.iv_album_content_image;
      ImageView ivAlbumContentImage = ViewBindings.findChildViewById(rootView, id);
      if (ivAlbumContentImage == null) {
        break missingId;
      }

      id = R.id.iv_video_play;
      ImageView ivVideoPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoPlay == null) {
        break missingId;
      }

      id = R.id.layout_layer;
      FrameLayout layoutLayer = ViewBindings.findChildViewById(rootView, id);
      if (layoutLayer == null) {
        break missingId;
      }

      id = R.id.tg_gallery_shadow;
      View tgGalleryShadow = ViewBindings.findChildViewById(rootView, id);
      if (tgGalleryShadow == null) {
        break missingId;
      }

      id = R.id.tv_video_duration;
      TextView tvVideoDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoDuration == null) {
        break missingId;
      }

      // rootView must actually be a SquareCardView; the cast throws otherwise.
      return new WowMediaAlbumItemContentVideoBinding((SquareCardView) rootView, ivAlbumContentImage,
          ivVideoPlay, layoutLayer, tgGalleryShadow, tvVideoDuration);
    }
    // Resolves the failed ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
