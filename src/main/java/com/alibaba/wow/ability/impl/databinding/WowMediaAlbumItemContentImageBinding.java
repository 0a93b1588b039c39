/*
 * Holds typed references to the views of one image cell in the album grid, rooted at a
 * SquareCardView. inflate builds the layout from its resource and delegates to bind, which
 * resolves five required children by ID and hands them to the private constructor. If any child is
 * absent, binding fails with a NullPointerException naming that ID rather than returning a partial
 * object.
 */
package com.alibaba.wow.ability.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.ability.impl.R;
import com.alibaba.wow.ability.impl.photo.media.view.SquareCardView;
import com.alibaba.wow.ability.impl.photo.media.view.TransferLayout;

public final class WowMediaAlbumItemContentImageBinding implements ViewBinding {
  @NonNull
  private final SquareCardView rootView;

  @NonNull
  public final AppCompatCheckBox checkBox;

  @NonNull
  public final TransferLayout checkBoxLayout;

  @NonNull
  public final ImageView ivAlbumContentImage;

  @NonNull
  public final FrameLayout layoutLayer;

  @NonNull
  public final ImageView tgGalleryShadow;

  @NonNull
  public static WowMediaAlbumItemContentImageBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates with no parent and never attaches, so the root gets no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WowMediaAlbumItemContentImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here; when attachToParent is true the view is added afterwards, which
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.wow_media_album_item_content_image, parent, false);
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

  private WowMediaAlbumItemContentImageBinding(@NonNull SquareCardView rootView,
      @NonNull AppCompatCheckBox checkBox, @NonNull TransferLayout checkBoxLayout,
      @NonNull ImageView ivAlbumContentImage, @NonNull FrameLayout layoutLayer,
      @NonNull ImageView tgGalleryShadow) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.checkBoxLayout = checkBoxLayout;
    this.ivAlbumContentImage = ivAlbumContentImage;
    this.layoutLayer = layoutLayer;
    this.tgGalleryShadow = tgGalleryShadow;
  }

  @NonNull
  public static WowMediaAlbumItemContentImageBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing ID is reported after the block.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path with id still set
    // to the view it was looking for. For example, if layout_layer is absent, id is
    // R.id.layout_layer when the block exits.
    missingId: {
      id = R.id.check_box;
      AppCompatCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.check_box_layout;
      TransferLayout checkBoxLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxLayout == null) {
        break missingId;
      }

      id = R.id.iv_album_content_image;
      ImageView ivAlbumContentImage = ViewBindings.findChildViewById(rootView, id);
      if (ivAlbumContentImage == null) {
        break missingId;
      }

      id = R.id.layout_layer;
      FrameLayout layoutLayer = ViewBindings.findChildViewById(rootView, id);
      if (layoutLayer == null) {
        break missingId;
      }

      id = R.id.tg_gallery_shadow;
      ImageView tgGalleryShadow = ViewBindings.findChildViewById(rootView, id);
      if (tgGalleryShadow == null) {
        break missingId;
      }

      // The cast assumes the layout root is a SquareCardView; a different root type fails here
      // with ClassCastException.
      return new WowMediaAlbumItemContentImageBinding((SquareCardView) rootView, checkBox,
          checkBoxLayout, ivAlbumContentImage, layoutLayer, tgGalleryShadow);
    }
    // getResourceName turns the numeric ID into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
