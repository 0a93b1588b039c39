/*
 * Binds the watermark overlay layout, a ConstraintLayout root holding a nested ConstraintLayout,
 * three images and a date text. inflate builds the view tree and bind looks up the five required
 * children by id, storing them in final fields. A missing child aborts with a NullPointerException
 * that carries its resource name. Lookups run in field order, so the reported id is the earliest
 * absent one in that order.
 */
package com.alibaba.wow.media.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.media.editor.R;

public final class LayoutWaterMarkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView waterMarkBrandIv;

  @NonNull
  public final TextView waterMarkDateTv;

  /**
   * A nested container found among the root's descendants by its own id; it is a separate object
   * from the root returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout waterMarkLayout;

  @NonNull
  public final ImageView waterMarkPhotoIv;

  @NonNull
  public final ImageView waterMarkSuperRawIv;

  private LayoutWaterMarkBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView waterMarkBrandIv, @NonNull TextView waterMarkDateTv,
      @NonNull ConstraintLayout waterMarkLayout, @NonNull ImageView waterMarkPhotoIv,
      @NonNull ImageView waterMarkSuperRawIv) {
    this.rootView = rootView;
    this.waterMarkBrandIv = waterMarkBrandIv;
    this.waterMarkDateTv = waterMarkDateTv;
    this.waterMarkLayout = waterMarkLayout;
    this.waterMarkPhotoIv = waterMarkPhotoIv;
    this.waterMarkSuperRawIv = waterMarkSuperRawIv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWaterMarkBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent, so there are no container layout params and the view is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWaterMarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false here and applied by hand below, so bind always receives
    // the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.layout_water_mark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWaterMarkBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.water_mark_brand_iv;
      ImageView waterMarkBrandIv = ViewBindings.findChildViewById(rootView, id);
      if (waterMarkBrandIv == null) {
        break missingId;
      }

      id = R.id.water_mark_date_tv;
      TextView waterMarkDateTv = ViewBindings.findChildViewById(rootView, id);
      if (waterMarkDateTv == null) {
        break missingId;
      }

      id = R.id.water_mark_layout;
      ConstraintLayout waterMarkLayout = ViewBindings.findChildViewById(rootView, id);
      if (waterMarkLayout == null) {
        break missingId;
      }

      id = R.id.water_mark_photo_iv;
      ImageView waterMarkPhotoIv = ViewBindings.findChildViewById(rootView, id);
      if (waterMarkPhotoIv == null) {
        break missingId;
      }

      id = R.id.water_mark_super_raw_iv;
      ImageView waterMarkSuperRawIv = ViewBindings.findChildViewById(rootView, id);
      if (waterMarkSuperRawIv == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast assumes the inflated root element
      // is a ConstraintLayout.
      return new LayoutWaterMarkBinding((ConstraintLayout) rootView, waterMarkBrandIv,
          waterMarkDateTv, waterMarkLayout, waterMarkPhotoIv, waterMarkSuperRawIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
