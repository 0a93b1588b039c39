/*
 * Binds the row layout used for each folder in the folder-picker dialog: a RelativeLayout holding
 * a preview image, a radio button and a title. Inflation and binding follow one path, from inflate
 * to bind to the private constructor. bind requires all three children and throws a
 * NullPointerException with the missing view's resource name when one is not found.
 */
package com.alibaba.wow.ability.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.ability.impl.R;

public final class WowMediaAlbumItemDialogFolderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivGalleryPreviewImage;

  @NonNull
  public final AppCompatRadioButton rbGalleryPreviewCheck;

  @NonNull
  public final TextView tvGalleryPreviewTitle;

  @NonNull
  public static WowMediaAlbumItemDialogFolderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WowMediaAlbumItemDialogFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the caller's flag alone decides attachment below; parent may be null
    // only when attachToParent is false.
    View root = inflater.inflate(R.layout.wow_media_album_item_dialog_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  private WowMediaAlbumItemDialogFolderBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivGalleryPreviewImage,
      @NonNull AppCompatRadioButton rbGalleryPreviewCheck,
      @NonNull TextView tvGalleryPreviewTitle) {
    this.rootView = rootView;
    this.ivGalleryPreviewImage = ivGalleryPreviewImage;
    this.rbGalleryPreviewCheck = rbGalleryPreviewCheck;
    this.tvGalleryPreviewTitle = tvGalleryPreviewTitle;
  }

  @NonNull
  public static WowMediaAlbumItemDialogFolderBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing ID is reported after the block.
    int id;
    // Lookups run in a fixed order, so if both the radio button and the title were absent, only
    // rb_gallery_preview_check would be reported.
    missingId: {
      id = R.id.iv_gallery_preview_image;
      ImageView ivGalleryPreviewImage = ViewBindings.findChildViewById(rootView, id);
      if (ivGalleryPreviewImage == null) {
        break missingId;
      }

      id = R.id.rb_gallery_preview_check;
      AppCompatRadioButton rbGalleryPreviewCheck = ViewBindings.findChildViewById(rootView, id);
      if (rbGalleryPreviewCheck == null) {
        break missingId;
      }

      id = R.id.tv_gallery_preview_title;
      TextView tvGalleryPreviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGalleryPreviewTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout.
      return new WowMediaAlbumItemDialogFolderBinding((RelativeLayout) rootView,
          ivGalleryPreviewImage, rbGalleryPreviewCheck, tvGalleryPreviewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
