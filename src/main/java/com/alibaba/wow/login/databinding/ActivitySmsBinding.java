/*
 * Binds the activity_sms layout to typed fields. Its root is an AutoHideKeyboardConstraintLayout,
 * and it has eleven required child views: two EditText inputs, three ImageViews, five TextViews
 * and a Guideline. inflate builds the tree and passes its root to bind, which resolves each id in
 * a fixed order before calling the private constructor. A returned binding therefore holds no null
 * views; if one is absent, bind throws with that id's resource name instead.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.login.R;
import com.alibaba.wow.login.widget.AutoHideKeyboardConstraintLayout;

public final class ActivitySmsBinding implements ViewBinding {
  @NonNull
  private final AutoHideKeyboardConstraintLayout rootView;

  @NonNull
  public final EditText etPhoneNumber;

  @NonNull
  public final EditText etSmsCode;

  /**
   * Guideline is a ConstraintLayout helper that other views constrain against. bind still requires
   * it like any visible view, so removing it from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClearPhonenumber;

  @NonNull
  public final ImageView ivClearSmscode;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvCountdown;

  @NonNull
  public final TextView tvSendSms;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public static ActivitySmsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's parent-dependent layout attributes are dropped and the caller
    // attaches the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's root, which bind expects, while parent still supplies
    // layout parameters. With attachToParent true, parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.activity_sms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public AutoHideKeyboardConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Private, so bind is the only caller; the arguments follow bind's lookup order.
   */
  private ActivitySmsBinding(@NonNull AutoHideKeyboardConstraintLayout rootView,
      @NonNull EditText etPhoneNumber, @NonNull EditText etSmsCode, @NonNull Guideline guideline,
      @NonNull ImageView ivBack, @NonNull ImageView ivClearPhonenumber,
      @NonNull ImageView ivClearSmscode, @NonNull TextView tvAction, @NonNull TextView tvCountdown,
      @NonNull TextView tvSendSms, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etPhoneNumber = etPhoneNumber;
    this.etSmsCode = etSmsCode;
    this.guideline = guideline;
    this.ivBack = ivBack;
    this.ivClearPhonenumber = ivClearPhonenumber;
    this.ivClearSmscode = ivClearSmscode;
    this.tvAction = tvAction;
    this.tvCountdown = tvCountdown;
    this.tvSendSms = tvSendSms;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ActivitySmsBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // A null lookup breaks past the return to the throw, with id still set to the failed view. If
    // both iv_back and tv_title are absent, iv_back is reported because it comes earlier.
    missingId: {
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

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_clear_phonenumber;
      ImageView ivClearPhonenumber = ViewBindings.findChildViewById(rootView, id);
      if (ivClearPhonenumber == null) {
        break missingId;
      }

      id = R.id.iv_clear_smscode;
      ImageView ivClearSmscode = ViewBindings.findChildViewById(rootView, id);
      if (ivClearSmscode == null) {
        break missingId;
      }

      id = R.id.tv_action;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tv_countdown;
      TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      id = R.id.tv_send_sms;
      TextView tvSendSms = ViewBindings.findChildViewById(rootView, id);
      if (tvSendSms == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The layout's root must be an AutoHideKeyboardConstraintLayout, not a plain
      // ConstraintLayout, or this cast throws ClassCastException; getRoot returns it with that
      // type.
      return new ActivitySmsBinding((AutoHideKeyboardConstraintLayout) rootView, etPhoneNumber,
          etSmsCode, guideline, ivBack, ivClearPhonenumber, ivClearSmscode, tvAction, tvCountdown,
          tvSendSms, tvSubtitle, tvTitle);
    }
    // Reached only through a break. The message names the resource, so the failing view can be
    // located in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
