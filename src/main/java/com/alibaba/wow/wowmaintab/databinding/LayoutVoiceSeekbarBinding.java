/*
 * Holds typed references to the voice seek bar layout: a ConstraintLayout root with an image view
 * and a slide seek bar. bind finds both children, throws a NullPointerException naming the first
 * missing id, and exposes the root both through getRoot and through layoutVoiceSeekbar.
 */
package com.alibaba.wow.wowmaintab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.wowmaintab.R;
import com.alibaba.wow.wowmaintab.view.seekbar.MySeekBarImageView;
import com.alibaba.wow.wowmaintab.view.seekbar.SlideOnlySeekBar;

public final class LayoutVoiceSeekbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MySeekBarImageView ivVoice;

  @NonNull
  public final ConstraintLayout layoutVoiceSeekbar;

  @NonNull
  public final SlideOnlySeekBar sbVoice;

  private LayoutVoiceSeekbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull MySeekBarImageView ivVoice, @NonNull ConstraintLayout layoutVoiceSeekbar,
      @NonNull SlideOnlySeekBar sbVoice) {
    this.rootView = rootView;
    this.ivVoice = ivVoice;
    this.layoutVoiceSeekbar = layoutVoiceSeekbar;
    this.sbVoice = sbVoice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVoiceSeekbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVoiceSeekbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for LayoutParams only, so bind receives the inflated root rather than the
    // parent; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_voice_seekbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVoiceSeekbarBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // If iv_voice is missing, id still holds it when the block is left and sb_voice is never
    // looked up; the root cast in between leaves id unchanged.
    missingId: {
      id = R.id.iv_voice;
      MySeekBarImageView ivVoice = ViewBindings.findChildViewById(rootView, id);
      if (ivVoice == null) {
        break missingId;
      }

      // Taken from the root by a cast because the lookup searches only descendants; a root that is
      // not a ConstraintLayout throws ClassCastException here, before sb_voice is checked.
      ConstraintLayout layoutVoiceSeekbar = (ConstraintLayout) rootView;

      id = R.id.sb_voice;
      SlideOnlySeekBar sbVoice = ViewBindings.findChildViewById(rootView, id);
      if (sbVoice == null) {
        break missingId;
      }

      return new LayoutVoiceSeekbarBinding((ConstraintLayout) rootView, ivVoice, layoutVoiceSeekbar,
          sbVoice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
