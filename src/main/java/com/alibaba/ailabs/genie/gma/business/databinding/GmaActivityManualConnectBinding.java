/*
 * Binds the gma_activity_manual_connect layout: a ConstraintLayout root holding a
 * ConstraintLayout, an ImageView, a TextView, a CustomTextView and a FragmentContainerView.
 * inflate builds the tree and delegates to bind, which resolves the five children by id. bind
 * either returns a fully populated binding or throws, naming the first child it could not find.
 */
package com.alibaba.ailabs.genie.gma.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.ui.CustomTextView;

public final class GmaActivityManualConnectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTitle;

  /**
   * Only a reference is kept; the binding adds no fragment to this container, so any content is
   * placed in it by the caller.
   */
  @NonNull
  public final FragmentContainerView fcvContent;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvHelps;

  @NonNull
  public final CustomTextView tvMainTitle;

  /**
   * Reached only from bind, after all five lookups have succeeded.
   */
  private GmaActivityManualConnectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTitle, @NonNull FragmentContainerView fcvContent,
      @NonNull ImageView ivBack, @NonNull TextView tvHelps,
      @NonNull CustomTextView tvMainTitle) {
    this.rootView = rootView;
    this.clTitle = clTitle;
    this.fcvContent = fcvContent;
    this.ivBack = ivBack;
    this.tvHelps = tvHelps;
    this.tvMainTitle = tvMainTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmaActivityManualConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmaActivityManualConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params only. Attaching happens through addView, so
    // the inflater returns this layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.gma_activity_manual_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmaActivityManualConnectBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cl_title;
      ConstraintLayout clTitle = ViewBindings.findChildViewById(rootView, id);
      if (clTitle == null) {
        break missingId;
      }

      id = R.id.fcv_content;
      FragmentContainerView fcvContent = ViewBindings.findChildViewById(rootView, id);
      if (fcvContent == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_helps;
      TextView tvHelps = ViewBindings.findChildViewById(rootView, id);
      if (tvHelps == null) {
        break missingId;
      }

      id = R.id.tv_main_title;
      CustomTextView tvMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMainTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; binding any other root type
      // raises ClassCastException here, after all the lookups have passed.
      return new GmaActivityManualConnectBinding((ConstraintLayout) rootView, clTitle, fcvContent,
          ivBack, tvHelps, tvMainTitle);
    }
    // For example, with tv_helps absent, the walk stops after cl_title, fcv_content and iv_back,
    // and the message names tv_helps in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
