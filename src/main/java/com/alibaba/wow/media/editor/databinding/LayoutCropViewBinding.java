/*
 * Binds the crop layout, a frame layout root holding an image view and an overlay view. bind looks
 * up the image view first and the overlay second, throwing a NullPointerException that names the
 * first ID it cannot find. inflate creates the tree and routes it through bind.
 */
package com.alibaba.wow.media.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.media.editor.R;
import com.alibaba.wow.media.editor.ui.crop.CropImageView;
import com.alibaba.wow.media.editor.ui.crop.CropOverlayView;

public final class LayoutCropViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CropImageView cropImageView;

  @NonNull
  public final CropOverlayView cropOverlayView;

  private LayoutCropViewBinding(@NonNull FrameLayout rootView, @NonNull CropImageView cropImageView,
      @NonNull CropOverlayView cropOverlayView) {
    this.rootView = rootView;
    this.cropImageView = cropImageView;
    this.cropOverlayView = cropOverlayView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCropViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build the root's layout parameters against,
    // so the returned tree is detached and its root XML layout attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCropViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_crop_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCropViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.crop_image_view;
      CropImageView cropImageView = ViewBindings.findChildViewById(rootView, id);
      if (cropImageView == null) {
        break missingId;
      }

      id = R.id.crop_overlay_view;
      CropOverlayView cropOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (cropOverlayView == null) {
        break missingId;
      }

      // Reached only after both lookups succeed; the root is cast to FrameLayout, and this same
      // object is what getRoot later returns.
      return new LayoutCropViewBinding((FrameLayout) rootView, cropImageView, cropOverlayView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
