/*
 * Holds typed references into the authorization-guide dialog layout: a close image, two step
 * images with their step texts, a title, a continue text and an included layout bound as its own
 * nested object. The two inflate overloads produce the view tree and delegate to bind, which is
 * also the only path to the private constructor. bind checks the eight required ids one by one in
 * declaration order and throws on the first absent one, so a caller either gets every field set or
 * no binding at all.
 */
package com.alibaba.wow.notification.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.notification.R;

public final class DialogAuthorizationGuideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivStepOne;

  @NonNull
  public final ImageView ivStepTwo;

  @NonNull
  public final LayoutFunctionHelpBinding layoutFunctionHelp;

  @NonNull
  public final TextView tvContinue;

  @NonNull
  public final TextView tvStepOne;

  @NonNull
  public final TextView tvStepTwo;

  @NonNull
  public final TextView tvTitle;

  private DialogAuthorizationGuideBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivClose, @NonNull ImageView ivStepOne, @NonNull ImageView ivStepTwo,
      @NonNull LayoutFunctionHelpBinding layoutFunctionHelp, @NonNull TextView tvContinue,
      @NonNull TextView tvStepOne, @NonNull TextView tvStepTwo, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivStepOne = ivStepOne;
    this.ivStepTwo = ivStepTwo;
    this.layoutFunctionHelp = layoutFunctionHelp;
    this.tvContinue = tvContinue;
    this.tvStepOne = tvStepOne;
    this.tvStepTwo = tvStepTwo;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static DialogAuthorizationGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached view with no parent; the caller adds getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAuthorizationGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build layout params for that
    // parent without adding the root to it; a null parent skips that step.
    View root = inflater.inflate(R.layout.dialog_authorization_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAuthorizationGuideBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivStepOne;
      ImageView ivStepOne = ViewBindings.findChildViewById(rootView, id);
      if (ivStepOne == null) {
        break missingId;
      }

      id = R.id.ivStepTwo;
      ImageView ivStepTwo = ViewBindings.findChildViewById(rootView, id);
      if (ivStepTwo == null) {
        break missingId;
      }

      id = R.id.layoutFunctionHelp;
      // The included layout is found as a plain View first; only its own bind knows which children
      // it must contain.
      View layoutFunctionHelp = ViewBindings.findChildViewById(rootView, id);
      if (layoutFunctionHelp == null) {
        break missingId;
      }
      LayoutFunctionHelpBinding binding_layoutFunctionHelp = LayoutFunctionHelpBinding.bind(layoutFunctionHelp);

      id = R.id.tvContinue;
      TextView tvContinue = ViewBindings.findChildViewById(rootView, id);
      if (tvContinue == null) {
        break missingId;
      }

      id = R.id.tvStepOne;
      TextView tvStepOne = ViewBindings.findChildViewById(rootView, id);
      if (tvStepOne == null) {
        break missingId;
      }

      id = R.id.tvStepTwo;
      TextView tvStepTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvStepTwo == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null; the arguments follow the
      // constructor's parameter order, which matches the field order.
      return new DialogAuthorizationGuideBinding((RelativeLayout) rootView, ivClose, ivStepOne,
          ivStepTwo, binding_layoutFunctionHelp, tvContinue, tvStepOne, tvStepTwo, tvTitle);
    }
    // For example, if ivStepTwo is absent, id still equals R.id.ivStepTwo here and the message
    // ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
