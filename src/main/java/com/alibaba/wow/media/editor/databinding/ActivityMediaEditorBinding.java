/*
 * Holds typed references to the editor screen's views (a top bar, a crop view, a video seek bar
 * and a recycler list) under one constraint layout root. Callers either inflate the layout through
 * inflate, which passes the new tree to bind, or hand an existing tree straight to bind. bind
 * resolves every child once and throws before returning, so a binding it returns never holds an
 * unresolved view.
 */
package com.alibaba.wow.media.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.commonui.topbar.TopBar;
import com.alibaba.wow.media.editor.R;
import com.alibaba.wow.media.editor.ui.crop.CropView;
import com.alibaba.wow.media.editor.ui.crop.custom.VideoSeekBar;

public final class ActivityMediaEditorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView cropAspectRatioRv;

  @NonNull
  public final VideoSeekBar cropVideoSeekBar;

  @NonNull
  public final CropView cropView;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TopBar mediaCropTopBar;

  private ActivityMediaEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView cropAspectRatioRv, @NonNull VideoSeekBar cropVideoSeekBar,
      @NonNull CropView cropView, @NonNull ConstraintLayout main,
      @NonNull TopBar mediaCropTopBar) {
    this.rootView = rootView;
    this.cropAspectRatioRv = cropAspectRatioRv;
    this.cropVideoSeekBar = cropVideoSeekBar;
    this.cropView = cropView;
    this.main = main;
    this.mediaCropTopBar = mediaCropTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMediaEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMediaEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // the parent; attaching happens just below, and only when the caller asks for it.
    View root = inflater.inflate(R.layout.activity_media_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMediaEditorBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block while id still holds the ID that
    // failed, so the exception names the first missing view in lookup order.
    missingId: {
      id = R.id.crop_aspect_ratio_rv;
      RecyclerView cropAspectRatioRv = ViewBindings.findChildViewById(rootView, id);
      if (cropAspectRatioRv == null) {
        break missingId;
      }

      id = R.id.crop_video_seek_bar;
      VideoSeekBar cropVideoSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (cropVideoSeekBar == null) {
        break missingId;
      }

      id = R.id.crop_view;
      CropView cropView = ViewBindings.findChildViewById(rootView, id);
      if (cropView == null) {
        break missingId;
      }

      // main is not searched for, because the child lookup only covers descendants of the root;
      // the root itself is cast and reused, so main and getRoot return the same view.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.media_crop_top_bar;
      TopBar mediaCropTopBar = ViewBindings.findChildViewById(rootView, id);
      if (mediaCropTopBar == null) {
        break missingId;
      }

      return new ActivityMediaEditorBinding((ConstraintLayout) rootView, cropAspectRatioRv,
          cropVideoSeekBar, cropView, main, mediaCropTopBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
