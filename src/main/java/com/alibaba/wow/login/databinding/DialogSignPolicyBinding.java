/*
 * Binds the sign-policy layout, exposing its three TextViews as final fields. Both inflate
 * overloads load R.layout.dialog_sign_policy and funnel into bind, which looks up each child by ID
 * and builds the binding only when all three are present.
 */
package com.alibaba.wow.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.login.R;

public final class DialogSignPolicyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvPolicySuffixText;

  @NonNull
  public final TextView tvPolicyText;

  @NonNull
  public final TextView tvUpdateDetail;

  private DialogSignPolicyBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvPolicySuffixText, @NonNull TextView tvPolicyText,
      @NonNull TextView tvUpdateDetail) {
    this.rootView = rootView;
    this.tvPolicySuffixText = tvPolicySuffixText;
    this.tvPolicyText = tvPolicyText;
    this.tvUpdateDetail = tvUpdateDetail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view passed to bind, typed as ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static DialogSignPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container until it is added
    // to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSignPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root; a non-null
    // parent only contributes layout params.
    View root = inflater.inflate(R.layout.dialog_sign_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSignPolicyBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    // Lookups run in field order; if tv_policy_suffix_text and tv_policy_text are both missing,
    // only tv_policy_suffix_text is reported because the block breaks on the first null.
    missingId: {
      id = R.id.tv_policy_suffix_text;
      TextView tvPolicySuffixText = ViewBindings.findChildViewById(rootView, id);
      if (tvPolicySuffixText == null) {
        break missingId;
      }

      id = R.id.tv_policy_text;
      TextView tvPolicyText = ViewBindings.findChildViewById(rootView, id);
      if (tvPolicyText == null) {
        break missingId;
      }

      id = R.id.tv_update_detail;
      TextView tvUpdateDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateDetail == null) {
        break missingId;
      }

      return new DialogSignPolicyBinding((ConstraintLayout) rootView, tvPolicySuffixText,
          tvPolicyText, tvUpdateDetail);
    }
    // getResourceName turns the stored ID into a package:type/entry string, so the message names
    // the view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
