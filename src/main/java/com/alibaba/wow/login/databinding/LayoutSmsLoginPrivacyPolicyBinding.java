/*
 * Binds the SMS-login privacy-policy layout, exposing one ImageView and one TextView as final
 * fields. inflate loads R.layout.layout_sms_login_privacy_policy and hands the root to bind, which
 * finds both children by ID and builds the binding only when both exist.
 */
package com.alibaba.wow.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.login.R;

public final class LayoutSmsLoginPrivacyPolicyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivUserPrivacyPolicy;

  @NonNull
  public final TextView tvUserPrivacyPolicy;

  private LayoutSmsLoginPrivacyPolicyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivUserPrivacyPolicy, @NonNull TextView tvUserPrivacyPolicy) {
    this.rootView = rootView;
    this.ivUserPrivacyPolicy = ivUserPrivacyPolicy;
    this.tvUserPrivacyPolicy = tvUserPrivacyPolicy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSmsLoginPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, nothing supplies layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSmsLoginPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the inflated root that bind
    // expects.
    View root = inflater.inflate(R.layout.layout_sms_login_privacy_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSmsLoginPrivacyPolicyBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    // The image is looked up first, so if both children are missing the error names
    // iv_user_privacy_policy; if only the text is missing, id has advanced to
    // tv_user_privacy_policy.
    missingId: {
      id = R.id.iv_user_privacy_policy;
      ImageView ivUserPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (ivUserPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tv_user_privacy_policy;
      TextView tvUserPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvUserPrivacyPolicy == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new LayoutSmsLoginPrivacyPolicyBinding((ConstraintLayout) rootView,
          ivUserPrivacyPolicy, tvUserPrivacyPolicy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
