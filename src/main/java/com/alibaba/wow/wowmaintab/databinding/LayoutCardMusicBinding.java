/*
 * Binds the music card layout: a LinearLayout root with three FrameLayout touch areas for
 * previous, play and next, six ImageViews and a title TextView. inflate builds the view tree from
 * the layout resource and passes it to bind. bind finds the ten children in a fixed order and
 * builds the binding only if every one exists; otherwise it throws and names the first missing id.
 * Callers then work on the public final fields and attach getRoot wherever the card is shown.
 */
package com.alibaba.wow.wowmaintab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.wowmaintab.R;

public final class LayoutCardMusicBinding implements ViewBinding {
  /**
   * Returned by getRoot. The LinearLayout type comes from the cast in bind, which fails if the
   * view passed in is some other class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flMusicNext;

  @NonNull
  public final FrameLayout flMusicPlay;

  @NonNull
  public final FrameLayout flMusicPre;

  @NonNull
  public final ImageView ivMusic;

  @NonNull
  public final ImageView ivMusicCollect;

  @NonNull
  public final ImageView ivMusicNext;

  @NonNull
  public final ImageView ivMusicNovel;

  @NonNull
  public final ImageView ivMusicPlay;

  @NonNull
  public final ImageView ivMusicPre;

  @NonNull
  public final TextView tvMusicName;

  /**
   * Only bind calls this, and only with ten non-null children.
   */
  private LayoutCardMusicBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flMusicNext,
      @NonNull FrameLayout flMusicPlay, @NonNull FrameLayout flMusicPre, @NonNull ImageView ivMusic,
      @NonNull ImageView ivMusicCollect, @NonNull ImageView ivMusicNext,
      @NonNull ImageView ivMusicNovel, @NonNull ImageView ivMusicPlay, @NonNull ImageView ivMusicPre,
      @NonNull TextView tvMusicName) {
    this.rootView = rootView;
    this.flMusicNext = flMusicNext;
    this.flMusicPlay = flMusicPlay;
    this.flMusicPre = flMusicPre;
    this.ivMusic = ivMusic;
    this.ivMusicCollect = ivMusicCollect;
    this.ivMusicNext = ivMusicNext;
    this.ivMusicNovel = ivMusicNovel;
    this.ivMusicPlay = ivMusicPlay;
    this.ivMusicPre = ivMusicPre;
    this.tvMusicName = tvMusicName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCardMusicBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached card with no parent layout params. A caller adding it to a container
    // later gets that container's default params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCardMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view equal to the card root, which bind
    // needs. The manual addView then does the attaching, and it needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_card_music, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCardMusicBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump straight to the error code below with id still
    // holding the id that failed. For example, a layout missing only iv_music_play stops after
    // seven successful lookups and reports iv_music_play.
    missingId: {
      id = R.id.fl_music_next;
      FrameLayout flMusicNext = ViewBindings.findChildViewById(rootView, id);
      if (flMusicNext == null) {
        break missingId;
      }

      id = R.id.fl_music_play;
      FrameLayout flMusicPlay = ViewBindings.findChildViewById(rootView, id);
      if (flMusicPlay == null) {
        break missingId;
      }

      id = R.id.fl_music_pre;
      FrameLayout flMusicPre = ViewBindings.findChildViewById(rootView, id);
      if (flMusicPre == null) {
        break missingId;
      }

      id = R.id.iv_music;
      ImageView ivMusic = ViewBindings.findChildViewById(rootView, id);
      if (ivMusic == null) {
        break missingId;
      }

      id = R.id.iv_music_collect;
      ImageView ivMusicCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivMusicCollect == null) {
        break missingId;
      }

      id = R.id.iv_music_next;
      ImageView ivMusicNext = ViewBindings.findChildViewById(rootView, id);
      if (ivMusicNext == null) {
        break missingId;
      }

      id = R.id.iv_music_novel;
      ImageView ivMusicNovel = ViewBindings.findChildViewById(rootView, id);
      if (ivMusicNovel == null) {
        break missingId;
      }

      id = R.id.iv_music_play;
      ImageView ivMusicPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivMusicPlay == null) {
        break missingId;
      }

      id = R.id.iv_music_pre;
      ImageView ivMusicPre = ViewBindings.findChildViewById(rootView, id);
      if (ivMusicPre == null) {
        break missingId;
      }

      id = R.id.tv_music_name;
      TextView tvMusicName = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicName == null) {
        break missingId;
      }

      // All ten lookups returned views. The private constructor stores them together with the root
      // cast to LinearLayout.
      return new LayoutCardMusicBinding((LinearLayout) rootView, flMusicNext, flMusicPlay,
          flMusicPre, ivMusic, ivMusicCollect, ivMusicNext, ivMusicNovel, ivMusicPlay, ivMusicPre,
          tvMusicName);
    }
    // Looks up the name of the id left by the failed step so the exception text identifies the
    // view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
