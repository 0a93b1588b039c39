/*
 * Binds the dialog_location_permission_guide layout to eleven typed, non-null child view
 * references plus its ConstraintLayout root. Both inflate overloads end in bind, which can also
 * take a root that was inflated elsewhere. bind looks up each id in a fixed order. It either
 * returns a fully populated instance or throws on the first id it cannot find, so a returned
 * object never holds a null view.
 */
package com.alibaba.wow.navigate.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.navigate.R;

public final class DialogLocationPermissionGuideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Group groupQueryIntent;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final ImageView ivLocationIntent;

  @NonNull
  public final ImageView ivReveal;

  @NonNull
  public final AppCompatTextView tvCancel;

  @NonNull
  public final TextView tvQueryIntent;

  @NonNull
  public final AppCompatTextView tvSubittle;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvToOpen;

  @NonNull
  public final SurfaceView videoView;

  @NonNull
  public final View viewQueryIntentBg;

  @NonNull
  public static DialogLocationPermissionGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root carries no container layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLocationPermissionGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout's own root instead of
    // parent; a non-null parent only supplies layout params, and any attaching is done below.
    View root = inflater.inflate(R.layout.dialog_location_permission_guide, parent, false);
    // With attachToParent true, parent must not be null, or addView throws; the view is attached
    // before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLocationPermissionGuideBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before the lookup, so after a break id names the first missing view
    // and later ids go unchecked. For example, if iv_reveal is absent, ivLocationIntent has
    // already been found, the block exits, and id holds R.id.iv_reveal.
    missingId: {
      id = R.id.group_query_intent;
      // findChildViewById searches the root's descendants, so the root's own id never matches.
      Group groupQueryIntent = ViewBindings.findChildViewById(rootView, id);
      if (groupQueryIntent == null) {
        break missingId;
      }

      id = R.id.iv_cancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.iv_location_intent;
      ImageView ivLocationIntent = ViewBindings.findChildViewById(rootView, id);
      if (ivLocationIntent == null) {
        break missingId;
      }

      id = R.id.iv_reveal;
      ImageView ivReveal = ViewBindings.findChildViewById(rootView, id);
      if (ivReveal == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      AppCompatTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_query_intent;
      TextView tvQueryIntent = ViewBindings.findChildViewById(rootView, id);
      if (tvQueryIntent == null) {
        break missingId;
      }

      id = R.id.tv_subittle;
      AppCompatTextView tvSubittle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubittle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_to_open;
      AppCompatTextView tvToOpen = ViewBindings.findChildViewById(rootView, id);
      if (tvToOpen == null) {
        break missingId;
      }

      id = R.id.video_view;
      SurfaceView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.view_query_intent_bg;
      View viewQueryIntentBg = ViewBindings.findChildViewById(rootView, id);
      if (viewQueryIntentBg == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; otherwise a
      // ClassCastException is thrown here even though every id was found.
      return new DialogLocationPermissionGuideBinding((ConstraintLayout) rootView,
          groupQueryIntent, ivCancel, ivLocationIntent, ivReveal, tvCancel, tvQueryIntent,
          tvSubittle, tvTitle, tvToOpen, videoView, viewQueryIntentBg);
    }
    // Reached only through a break; the id becomes its full resource name, for example one ending
    // in id/iv_reveal, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private DialogLocationPermissionGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group groupQueryIntent, @NonNull ImageView ivCancel,
      @NonNull ImageView ivLocationIntent, @NonNull ImageView ivReveal,
      @NonNull AppCompatTextView tvCancel, @NonNull TextView tvQueryIntent,
      @NonNull AppCompatTextView tvSubittle, @NonNull AppCompatTextView tvTitle,
      @NonNull AppCompatTextView tvToOpen, @NonNull SurfaceView videoView,
      @NonNull View viewQueryIntentBg) {
    this.rootView = rootView;
    this.groupQueryIntent = groupQueryIntent;
    this.ivCancel = ivCancel;
    this.ivLocationIntent = ivLocationIntent;
    this.ivReveal = ivReveal;
    this.tvCancel = tvCancel;
    this.tvQueryIntent = tvQueryIntent;
    this.tvSubittle = tvSubittle;
    this.tvTitle = tvTitle;
    this.tvToOpen = tvToOpen;
    this.videoView = videoView;
    this.viewQueryIntentBg = viewQueryIntentBg;
  }

  /**
   * Narrows the interface's View return type so callers get a ConstraintLayout without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
