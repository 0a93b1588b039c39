/*
 * Binds one item layout of a recycler list, exposing an icon-font text view and a plain text label
 * under a constraint layout root. inflate builds the tree without attaching it, adds it to the
 * parent only on request, and hands it to bind. bind finds both children or throws a
 * NullPointerException that names the missing ID.
 */
package com.alibaba.wow.media.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.commonui.iconfont.IconFontTextView;
import com.alibaba.wow.media.editor.R;

public final class LayoutCropAspectRatioItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IconFontTextView cropAspectRatioItemIv;

  @NonNull
  public final TextView cropAspectRatioItemTv;

  private LayoutCropAspectRatioItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull IconFontTextView cropAspectRatioItemIv, @NonNull TextView cropAspectRatioItemTv) {
    this.rootView = rootView;
    this.cropAspectRatioItemIv = cropAspectRatioItemIv;
    this.cropAspectRatioItemTv = cropAspectRatioItemTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCropAspectRatioItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCropAspectRatioItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag given to the inflater is false regardless of the argument, so the returned
    // view is the item root; the optional addView below does any attaching.
    View root = inflater.inflate(R.layout.layout_crop_aspect_ratio_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCropAspectRatioItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The icon view is checked before the label, so when both are absent the exception reports
      // the icon's ID.
      id = R.id.crop_aspect_ratio_item_iv;
      IconFontTextView cropAspectRatioItemIv = ViewBindings.findChildViewById(rootView, id);
      if (cropAspectRatioItemIv == null) {
        break missingId;
      }

      id = R.id.crop_aspect_ratio_item_tv;
      TextView cropAspectRatioItemTv = ViewBindings.findChildViewById(rootView, id);
      if (cropAspectRatioItemTv == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here, after both children were found.
      return new LayoutCropAspectRatioItemBinding((ConstraintLayout) rootView,
          cropAspectRatioItemIv, cropAspectRatioItemTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
