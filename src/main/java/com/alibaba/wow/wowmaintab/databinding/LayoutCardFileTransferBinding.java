/*
 * Keeps direct references to the file-transfer card's root ConstraintLayout and its ten child
 * views, so callers can reach them without repeated id lookups. Both inflate overloads inflate the
 * layout resource and pass the root to bind. bind resolves every child id in a fixed order and
 * calls the private constructor only after all of them are found, so a binding never holds a null
 * view. The fields point at the views of the inflated tree itself, so changes made through the
 * binding show on screen.
 */
package com.alibaba.wow.wowmaintab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.wow.wowmaintab.R;

public final class LayoutCardFileTransferBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot. It is typed as ConstraintLayout so callers of
   * getRoot need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flFilePic;

  @NonNull
  public final FrameLayout flFileStatus;

  @NonNull
  public final ImageView icFileStatus;

  @NonNull
  public final ImageView ivFileOne;

  @NonNull
  public final ImageView ivFileThree;

  @NonNull
  public final ImageView ivFileTwo;

  @NonNull
  public final LottieAnimationView lottieFileLoading;

  @NonNull
  public final ProgressBar pbFileProgress;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final View vFileStatusBg;

  /**
   * Private, so every instance comes from bind after its null checks. The arguments are stored as
   * given and are not checked again.
   */
  private LayoutCardFileTransferBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flFilePic, @NonNull FrameLayout flFileStatus,
      @NonNull ImageView icFileStatus, @NonNull ImageView ivFileOne, @NonNull ImageView ivFileThree,
      @NonNull ImageView ivFileTwo, @NonNull LottieAnimationView lottieFileLoading,
      @NonNull ProgressBar pbFileProgress, @NonNull TextView tvFileName,
      @NonNull View vFileStatusBg) {
    this.rootView = rootView;
    this.flFilePic = flFilePic;
    this.flFileStatus = flFileStatus;
    this.icFileStatus = icFileStatus;
    this.ivFileOne = ivFileOne;
    this.ivFileThree = ivFileThree;
    this.ivFileTwo = ivFileTwo;
    this.lottieFileLoading = lottieFileLoading;
    this.pbFileProgress = pbFileProgress;
    this.tvFileName = tvFileName;
    this.vFileStatusBg = vFileStatusBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCardFileTransferBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent: the root gets no layout params from a parent and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCardFileTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so a non-null parent only supplies layout params. Attaching is
    // done separately below because LayoutInflater would otherwise return the parent rather than
    // the layout root, and bind needs the root. attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.layout_card_file_transfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCardFileTransferBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes its id to id before the lookup, so a break leaves id naming the first child
    // not found. If both iv_file_one and tv_file_name are absent, the error names iv_file_one
    // because it is checked first.
    missingId: {
      id = R.id.fl_file_pic;
      FrameLayout flFilePic = ViewBindings.findChildViewById(rootView, id);
      if (flFilePic == null) {
        break missingId;
      }

      id = R.id.fl_file_status;
      FrameLayout flFileStatus = ViewBindings.findChildViewById(rootView, id);
      if (flFileStatus == null) {
        break missingId;
      }

      id = R.id.ic_file_status;
      ImageView icFileStatus = ViewBindings.findChildViewById(rootView, id);
      if (icFileStatus == null) {
        break missingId;
      }

      id = R.id.iv_file_one;
      ImageView ivFileOne = ViewBindings.findChildViewById(rootView, id);
      if (ivFileOne == null) {
        break missingId;
      }

      id = R.id.iv_file_three;
      ImageView ivFileThree = ViewBindings.findChildViewById(rootView, id);
      if (ivFileThree == null) {
        break missingId;
      }

      id = R.id.iv_file_two;
      ImageView ivFileTwo = ViewBindings.findChildViewById(rootView, id);
      if (ivFileTwo == null) {
        break missingId;
      }

      id = R.id.lottie_file_loading;
      LottieAnimationView lottieFileLoading = ViewBindings.findChildViewById(rootView, id);
      if (lottieFileLoading == null) {
        break missingId;
      }

      id = R.id.pb_file_progress;
      ProgressBar pbFileProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbFileProgress == null) {
        break missingId;
      }

      id = R.id.tv_file_name;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.v_file_status_bg;
      View vFileStatusBg = ViewBindings.findChildViewById(rootView, id);
      if (vFileStatusBg == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The cast throws ClassCastException if bind
      // was given a root that is not a ConstraintLayout.
      return new LayoutCardFileTransferBinding((ConstraintLayout) rootView, flFilePic, flFileStatus,
          icFileStatus, ivFileOne, ivFileThree, ivFileTwo, lottieFileLoading, pbFileProgress,
          tvFileName, vFileStatusBg);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message. A
    // missing view is reported as NullPointerException rather than yielding a partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
