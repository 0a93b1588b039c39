/*
 * Binds the one-key login fragment layout, giving typed access to two ImageViews, three TextViews
 * and a ThirdPartyLoginView. inflate builds the tree from R.layout.fragment_one_key_login and
 * passes it to bind, which looks up each of the six children by ID and creates the binding only
 * when none is missing. The fields are final and assigned once by the private constructor, so a
 * binding's view references never change after bind returns.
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
import com.alibaba.wow.login.widget.ThirdPartyLoginView;

public final class FragmentOneKeyLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivPrivacyPolicy;

  /**
   * Stored as ThirdPartyLoginView, so the view under this ID must be that class or a subclass, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ThirdPartyLoginView thirdPartyLogin;

  @NonNull
  public final TextView tvOneKeyLogin;

  @NonNull
  public final TextView tvPhoneNumber;

  @NonNull
  public final TextView tvPrivacyPolicy;

  private FragmentOneKeyLoginBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivEdit,
      @NonNull ImageView ivPrivacyPolicy, @NonNull ThirdPartyLoginView thirdPartyLogin,
      @NonNull TextView tvOneKeyLogin, @NonNull TextView tvPhoneNumber,
      @NonNull TextView tvPrivacyPolicy) {
    this.rootView = rootView;
    this.ivEdit = ivEdit;
    this.ivPrivacyPolicy = ivPrivacyPolicy;
    this.thirdPartyLogin = thirdPartyLogin;
    this.tvOneKeyLogin = tvOneKeyLogin;
    this.tvPhoneNumber = tvPhoneNumber;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOneKeyLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout attributes are not turned into layout params until it is
    // added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOneKeyLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the inflated root, which bind needs; attaching
    // is done below only on request.
    View root = inflater.inflate(R.layout.fragment_one_key_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOneKeyLoginBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    // If several children are missing, only the first in this order is reported, since id is
    // overwritten just before each lookup and the block exits on the first null.
    missingId: {
      id = R.id.iv_edit;
      ImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.iv_privacy_policy;
      ImageView ivPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (ivPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.third_party_login;
      ThirdPartyLoginView thirdPartyLogin = ViewBindings.findChildViewById(rootView, id);
      if (thirdPartyLogin == null) {
        break missingId;
      }

      id = R.id.tv_one_key_login;
      TextView tvOneKeyLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvOneKeyLogin == null) {
        break missingId;
      }

      id = R.id.tv_phone_number;
      TextView tvPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumber == null) {
        break missingId;
      }

      id = R.id.tv_privacy_policy;
      TextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      return new FragmentOneKeyLoginBinding((ConstraintLayout) rootView, ivEdit, ivPrivacyPolicy,
          thirdPartyLogin, tvOneKeyLogin, tvPhoneNumber, tvPrivacyPolicy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix plus the resource name, for example ending in
    // id/tv_phone_number when that view is the first absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
