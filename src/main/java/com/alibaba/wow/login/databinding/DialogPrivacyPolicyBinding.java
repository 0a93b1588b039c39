/*
 * Wraps the privacy-policy dialog layout so callers reach its six child views through typed final
 * fields. The inflate overloads build the tree from R.layout.dialog_privacy_policy and pass it to
 * bind, which resolves each child by ID, stops at the first null, and only then calls the private
 * constructor. A binding therefore holds all six non-null references or is never built.
 */
package com.alibaba.wow.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.login.R;

public final class DialogPrivacyPolicyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvAgree;

  @NonNull
  public final TextView tvDisagree;

  @NonNull
  public final TextView tvPolicyText;

  @NonNull
  public final AppCompatTextView tvTitle;

  private DialogPrivacyPolicyBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivCancel,
      @NonNull NestedScrollView scrollView, @NonNull TextView tvAgree, @NonNull TextView tvDisagree,
      @NonNull TextView tvPolicyText, @NonNull AppCompatTextView tvTitle) {
    // Only bind calls this, after every lookup has succeeded, so each field is set once and is
    // never null.
    this.rootView = rootView;
    this.ivCancel = ivCancel;
    this.scrollView = scrollView;
    this.tvAgree = tvAgree;
    this.tvDisagree = tvDisagree;
    this.tvPolicyText = tvPolicyText;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so a non-null parent only supplies layout params and inflate
    // returns the inflated root itself rather than the parent; attaching happens below.
    View root = inflater.inflate(R.layout.dialog_privacy_policy, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacyPolicyBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    // id is written before each search, so after a break it still names the missing view: if
    // tv_agree is absent, the first two lookups pass, id is R.id.tv_agree, and the message ends
    // with that view's resource name.
    missingId: {
      id = R.id.iv_cancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_agree;
      TextView tvAgree = ViewBindings.findChildViewById(rootView, id);
      if (tvAgree == null) {
        break missingId;
      }

      id = R.id.tv_disagree;
      TextView tvDisagree = ViewBindings.findChildViewById(rootView, id);
      if (tvDisagree == null) {
        break missingId;
      }

      id = R.id.tv_policy_text;
      TextView tvPolicyText = ViewBindings.findChildViewById(rootView, id);
      if (tvPolicyText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ConstraintLayout; any other root type
      // throws ClassCastException here.
      return new DialogPrivacyPolicyBinding((ConstraintLayout) rootView, ivCancel, scrollView,
          tvAgree, tvDisagree, tvPolicyText, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
