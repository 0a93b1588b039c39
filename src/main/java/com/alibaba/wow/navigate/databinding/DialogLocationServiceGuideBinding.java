/*
 * Binds the dialog_location_service_guide layout to six typed, non-null child view references and
 * its ConstraintLayout root. The inflate overloads inflate the layout and pass the result to bind;
 * bind can also wrap a root inflated elsewhere. The private constructor is reached only from bind,
 * after every lookup has succeeded, so all public fields are final and never null.
 */
package com.alibaba.wow.navigate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.navigate.R;

public final class DialogLocationServiceGuideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final ImageView ivPic;

  @NonNull
  public final AppCompatTextView tvCancel;

  @NonNull
  public final AppCompatTextView tvSubittle;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvToOpen;

  @NonNull
  public static DialogLocationServiceGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the root gets no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLocationServiceGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root rather than parent, which bind needs;
    // parent, if non-null, still provides layout params.
    View root = inflater.inflate(R.layout.dialog_location_service_guide, parent, false);
    // parent must be non-null whenever attachToParent is true, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLocationServiceGuideBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in declaration order and stop at the first failure, with id left holding the id
    // that failed. If tv_title is missing, for instance, the four earlier views are found, the
    // break fires, and the exception names tv_title.
    missingId: {
      id = R.id.iv_cancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.iv_pic;
      ImageView ivPic = ViewBindings.findChildViewById(rootView, id);
      if (ivPic == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      AppCompatTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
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

      // A layout whose root element is not a ConstraintLayout fails this cast with a
      // ClassCastException.
      return new DialogLocationServiceGuideBinding((ConstraintLayout) rootView, ivCancel, ivPic,
          tvCancel, tvSubittle, tvTitle, tvToOpen);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private DialogLocationServiceGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCancel, @NonNull ImageView ivPic, @NonNull AppCompatTextView tvCancel,
      @NonNull AppCompatTextView tvSubittle, @NonNull AppCompatTextView tvTitle,
      @NonNull AppCompatTextView tvToOpen) {
    this.rootView = rootView;
    this.ivCancel = ivCancel;
    this.ivPic = ivPic;
    this.tvCancel = tvCancel;
    this.tvSubittle = tvSubittle;
    this.tvTitle = tvTitle;
    this.tvToOpen = tvToOpen;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
