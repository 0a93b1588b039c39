/*
 * Gives typed access to the gma_check_permission layout: a ConstraintLayout root, one ImageView,
 * one RecyclerView and three CustomTextViews. inflate builds the tree and passes it to bind, which
 * resolves the five ids in order. bind returns a binding only when all are found; otherwise it
 * throws, naming the first absent one. The instance holds references only and configures none of
 * the views.
 */
package com.alibaba.ailabs.genie.gma.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.ui.CustomTextView;

public final class GmaCheckPermissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCancle;

  /**
   * The binding sets no adapter or layout manager on this RecyclerView; the caller supplies them
   * before it shows items.
   */
  @NonNull
  public final RecyclerView lvJurisdiction;

  @NonNull
  public final CustomTextView tvMessage;

  @NonNull
  public final CustomTextView tvTips;

  @NonNull
  public final CustomTextView tvTitle;

  private GmaCheckPermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCancle, @NonNull RecyclerView lvJurisdiction,
      @NonNull CustomTextView tvMessage, @NonNull CustomTextView tvTips,
      @NonNull CustomTextView tvTitle) {
    this.rootView = rootView;
    this.ivCancle = ivCancle;
    this.lvJurisdiction = lvJurisdiction;
    this.tvMessage = tvMessage;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmaCheckPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the result is detached, and with no parent the
    // inflater gives its root no layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmaCheckPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gma_check_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmaCheckPermissionBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Leaving this block by break skips the constructor, so reaching the code after it always
    // means a lookup failed.
    missingId: {
      id = R.id.iv_cancle;
      ImageView ivCancle = ViewBindings.findChildViewById(rootView, id);
      if (ivCancle == null) {
        break missingId;
      }

      id = R.id.lv_jurisdiction;
      RecyclerView lvJurisdiction = ViewBindings.findChildViewById(rootView, id);
      if (lvJurisdiction == null) {
        break missingId;
      }

      id = R.id.tv_message;
      CustomTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      CustomTextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tv_title;
      CustomTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new GmaCheckPermissionBinding((ConstraintLayout) rootView, ivCancle, lvJurisdiction,
          tvMessage, tvTips, tvTitle);
    }
    // For instance, when only tv_tips is missing, iv_cancle, lv_jurisdiction and tv_message are
    // found, id holds the tv_tips id, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
