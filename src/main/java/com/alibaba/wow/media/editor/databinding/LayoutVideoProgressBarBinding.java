/*
 * Binds the video progress-bar layout, a seek bar with start and end text labels under a
 * ConstraintLayout root. Callers either inflate the layout through this class or pass an already
 * inflated root to bind, which resolves each child by id once and keeps the references in final
 * fields. bind stops with a NullPointerException naming the first required id it cannot find, so a
 * layout edit that drops or renames one of these views shows up at bind time.
 */
package com.alibaba.wow.media.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.media.editor.R;

public final class LayoutVideoProgressBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView seekBarEndText;

  @NonNull
  public final TextView seekBarStartText;

  private LayoutVideoProgressBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull SeekBar seekBar, @NonNull TextView seekBarEndText,
      @NonNull TextView seekBarStartText) {
    this.rootView = rootView;
    this.seekBar = seekBar;
    this.seekBarEndText = seekBarEndText;
    this.seekBarStartText = seekBarStartText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVideoProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVideoProgressBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater build layout params for that
    // parent; attaching is done separately below, so bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.layout_video_progress_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVideoProgressBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.seek_bar_end_text;
      TextView seekBarEndText = ViewBindings.findChildViewById(rootView, id);
      if (seekBarEndText == null) {
        break missingId;
      }

      id = R.id.seek_bar_start_text;
      TextView seekBarStartText = ViewBindings.findChildViewById(rootView, id);
      if (seekBarStartText == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; getRoot returns this
      // same object.
      return new LayoutVideoProgressBarBinding((ConstraintLayout) rootView, seekBar, seekBarEndText,
          seekBarStartText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
