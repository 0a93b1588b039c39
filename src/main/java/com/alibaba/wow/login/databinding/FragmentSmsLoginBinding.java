/*
 * Binds the SMS login fragment layout, whose root is an AutoHideKeyboardConstraintLayout, exposing
 * eighteen child views as final fields. inflate loads R.layout.fragment_sms_login and passes the
 * root to bind, which resolves the children by ID one after another and calls the private
 * constructor only when all are found. Among them are ConstraintLayout helpers, a Barrier and two
 * Groups, which sit in the view tree like ordinary views and are found the same way. Any absent
 * child stops the process with a NullPointerException naming it.
 */
package com.alibaba.wow.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.login.R;
import com.alibaba.wow.login.widget.AutoHideKeyboardConstraintLayout;
import com.alibaba.wow.login.widget.ThirdPartyLoginView;

public final class FragmentSmsLoginBinding implements ViewBinding {
  /**
   * Typed as AutoHideKeyboardConstraintLayout rather than a plain ConstraintLayout, so getRoot
   * gives callers that type without a cast.
   */
  @NonNull
  private final AutoHideKeyboardConstraintLayout rootView;

  /**
   * A ConstraintLayout Barrier positions itself from the edges of the views it references and has
   * no content of its own.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final EditText etPhoneNumber;

  @NonNull
  public final EditText etSmsCode;

  /**
   * Changing visibility or elevation on a ConstraintLayout Group applies it to every view the
   * Group references, so toggling groupSend or groupVerify affects a whole set of views at once.
   */
  @NonNull
  public final Group groupSend;

  @NonNull
  public final Group groupVerify;

  @NonNull
  public final ImageView imPhoneNumberBlurView;

  @NonNull
  public final ImageView imSmsCodeBlurView;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivPrevStep;

  @NonNull
  public final ImageView ivPrivacyPolicy;

  @NonNull
  public final ThirdPartyLoginView thirdPartyLogin;

  @NonNull
  public final TextView tvCountdown;

  @NonNull
  public final TextView tvInVerify;

  @NonNull
  public final TextView tvPrivacyPolicy;

  @NonNull
  public final TextView tvSendAgain;

  @NonNull
  public final TextView tvSent;

  @NonNull
  public final TextView tvSmsLogin;

  /**
   * Declared as plain View, so the lookup succeeds for any view class that carries this ID.
   */
  @NonNull
  public final View view;

  private FragmentSmsLoginBinding(@NonNull AutoHideKeyboardConstraintLayout rootView,
      @NonNull Barrier barrier, @NonNull EditText etPhoneNumber, @NonNull EditText etSmsCode,
      @NonNull Group groupSend, @NonNull Group groupVerify,
      @NonNull ImageView imPhoneNumberBlurView, @NonNull ImageView imSmsCodeBlurView,
      @NonNull ImageView ivClear, @NonNull ImageView ivPrevStep,
      @NonNull ImageView ivPrivacyPolicy, @NonNull ThirdPartyLoginView thirdPartyLogin,
      @NonNull TextView tvCountdown, @NonNull TextView tvInVerify,
      @NonNull TextView tvPrivacyPolicy, @NonNull TextView tvSendAgain, @NonNull TextView tvSent,
      @NonNull TextView tvSmsLogin, @NonNull View view) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.etPhoneNumber = etPhoneNumber;
    this.etSmsCode = etSmsCode;
    this.groupSend = groupSend;
    this.groupVerify = groupVerify;
    this.imPhoneNumberBlurView = imPhoneNumberBlurView;
    this.imSmsCodeBlurView = imSmsCodeBlurView;
    this.ivClear = ivClear;
    this.ivPrevStep = ivPrevStep;
    this.ivPrivacyPolicy = ivPrivacyPolicy;
    this.thirdPartyLogin = thirdPartyLogin;
    this.tvCountdown = tvCountdown;
    this.tvInVerify = tvInVerify;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvSendAgain = tvSendAgain;
    this.tvSent = tvSent;
    this.tvSmsLogin = tvSmsLogin;
    this.view = view;
  }

  @Override
  @NonNull
  public AutoHideKeyboardConstraintLayout getRoot() {
    // Returns the view passed to bind, already cast to AutoHideKeyboardConstraintLayout.
    return rootView;
  }

  @NonNull
  public static FragmentSmsLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root's layout attributes are not applied as layout
    // params at this point.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmsLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the inflated root rather than the parent, which is
    // what bind expects.
    View root = inflater.inflate(R.layout.fragment_sms_login, parent, false);
    // attachToParent true requires a non-null parent; addView is invoked on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSmsLoginBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    // Each of the eighteen lookups first stores its ID in id, so the ID left after a break is the
    // first missing one in this order; with et_sms_code absent, barrier and et_phone_number pass,
    // the error names et_sms_code, and later children are not searched.
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.et_phone_number;
      EditText etPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneNumber == null) {
        break missingId;
      }

      id = R.id.et_sms_code;
      EditText etSmsCode = ViewBindings.findChildViewById(rootView, id);
      if (etSmsCode == null) {
        break missingId;
      }

      id = R.id.group_send;
      Group groupSend = ViewBindings.findChildViewById(rootView, id);
      if (groupSend == null) {
        break missingId;
      }

      id = R.id.group_verify;
      Group groupVerify = ViewBindings.findChildViewById(rootView, id);
      if (groupVerify == null) {
        break missingId;
      }

      id = R.id.im_phone_number_blur_view;
      ImageView imPhoneNumberBlurView = ViewBindings.findChildViewById(rootView, id);
      if (imPhoneNumberBlurView == null) {
        break missingId;
      }

      id = R.id.im_sms_code_blur_view;
      ImageView imSmsCodeBlurView = ViewBindings.findChildViewById(rootView, id);
      if (imSmsCodeBlurView == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_prev_step;
      ImageView ivPrevStep = ViewBindings.findChildViewById(rootView, id);
      if (ivPrevStep == null) {
        break missingId;
      }

      id = R.id.iv_privacy_policy;
      ImageView ivPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (ivPrivacyPolicy == null) {
        break missingId;
      }

      // Stored as ThirdPartyLoginView, so the view with this ID must be that class or a subclass,
      // or the assignment throws ClassCastException.
      id = R.id.third_party_login;
      ThirdPartyLoginView thirdPartyLogin = ViewBindings.findChildViewById(rootView, id);
      if (thirdPartyLogin == null) {
        break missingId;
      }

      id = R.id.tv_countdown;
      TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      id = R.id.tv_in_verify;
      TextView tvInVerify = ViewBindings.findChildViewById(rootView, id);
      if (tvInVerify == null) {
        break missingId;
      }

      id = R.id.tv_privacy_policy;
      TextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tv_send_again;
      TextView tvSendAgain = ViewBindings.findChildViewById(rootView, id);
      if (tvSendAgain == null) {
        break missingId;
      }

      id = R.id.tv_sent;
      TextView tvSent = ViewBindings.findChildViewById(rootView, id);
      if (tvSent == null) {
        break missingId;
      }

      id = R.id.tv_sms_login;
      TextView tvSmsLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvSmsLogin == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The cast requires the layout root to be an AutoHideKeyboardConstraintLayout; another root
      // class throws ClassCastException before any binding exists.
      return new FragmentSmsLoginBinding((AutoHideKeyboardConstraintLayout) rootView, barrier,
          etPhoneNumber, etSmsCode, groupSend, groupVerify, imPhoneNumberBlurView,
          imSmsCodeBlurView, ivClear, ivPrevStep, ivPrivacyPolicy, thirdPartyLogin, tvCountdown,
          tvInVerify, tvPrivacyPolicy, tvSendAgain, tvSent, tvSmsLogin, view);
    }
    // getResourceName converts the stored integer into its package:type/entry name for a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
