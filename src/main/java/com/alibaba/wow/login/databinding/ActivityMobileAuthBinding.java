/*
 * Binds the activity_mobile_auth layout, whose root is a LinearLayout, to thirteen typed child
 * views. inflate produces the tree and hands its root to bind, which checks each id in turn and
 * calls the private constructor only once all are found. A returned binding therefore exposes only
 * non-null public fields, and getRoot gives the root for use as content. A missing view stops bind
 * with an exception naming the first absent id.
 */
package com.alibaba.wow.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.login.R;

public final class ActivityMobileAuthBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btGetPhoneNum;

  @NonNull
  public final Button btnAlipay;

  @NonNull
  public final Button btnGetCode;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnLoginOut;

  @NonNull
  public final Button btnOneKeyLogin;

  @NonNull
  public final Button btnTaboao;

  @NonNull
  public final Button btnWechat;

  @NonNull
  public final EditText code;

  @NonNull
  public final Button home;

  @NonNull
  public final TextView message;

  @NonNull
  public final EditText mobile;

  @NonNull
  public final TextView tvLoginState;

  @NonNull
  public static ActivityMobileAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's parent-dependent layout attributes are dropped, and the caller
    // must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMobileAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the returned view as the layout's own root for bind. Attaching happens
    // separately, below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_mobile_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Private, so instances come only from bind, after all thirteen lookups have succeeded.
   */
  private ActivityMobileAuthBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btGetPhoneNum, @NonNull Button btnAlipay, @NonNull Button btnGetCode,
      @NonNull Button btnLogin, @NonNull Button btnLoginOut, @NonNull Button btnOneKeyLogin,
      @NonNull Button btnTaboao, @NonNull Button btnWechat, @NonNull EditText code,
      @NonNull Button home, @NonNull TextView message, @NonNull EditText mobile,
      @NonNull TextView tvLoginState) {
    this.rootView = rootView;
    this.btGetPhoneNum = btGetPhoneNum;
    this.btnAlipay = btnAlipay;
    this.btnGetCode = btnGetCode;
    this.btnLogin = btnLogin;
    this.btnLoginOut = btnLoginOut;
    this.btnOneKeyLogin = btnOneKeyLogin;
    this.btnTaboao = btnTaboao;
    this.btnWechat = btnWechat;
    this.code = code;
    this.home = home;
    this.message = message;
    this.mobile = mobile;
    this.tvLoginState = tvLoginState;
  }

  @NonNull
  public static ActivityMobileAuthBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // A null result breaks to the throw after this block with id left at the failed lookup. If
    // btn_get_code and message are both absent, btn_get_code is reported because it is searched
    // first.
    missingId: {
      id = R.id.bt_get_phone_num;
      // The declared type on the left sets the cast findChildViewById performs. The view under
      // this id must be a TextView or a subclass, or a ClassCastException is thrown here.
      TextView btGetPhoneNum = ViewBindings.findChildViewById(rootView, id);
      if (btGetPhoneNum == null) {
        break missingId;
      }

      id = R.id.btn_alipay;
      Button btnAlipay = ViewBindings.findChildViewById(rootView, id);
      if (btnAlipay == null) {
        break missingId;
      }

      id = R.id.btn_get_code;
      Button btnGetCode = ViewBindings.findChildViewById(rootView, id);
      if (btnGetCode == null) {
        break missingId;
      }

      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_login_out;
      Button btnLoginOut = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginOut == null) {
        break missingId;
      }

      id = R.id.btn_one_key_login;
      Button btnOneKeyLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnOneKeyLogin == null) {
        break missingId;
      }

      id = R.id.btn_taboao;
      Button btnTaboao = ViewBindings.findChildViewById(rootView, id);
      if (btnTaboao == null) {
        break missingId;
      }

      id = R.id.btn_wechat;
      Button btnWechat = ViewBindings.findChildViewById(rootView, id);
      if (btnWechat == null) {
        break missingId;
      }

      id = R.id.code;
      EditText code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.home;
      Button home = ViewBindings.findChildViewById(rootView, id);
      if (home == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.mobile;
      EditText mobile = ViewBindings.findChildViewById(rootView, id);
      if (mobile == null) {
        break missingId;
      }

      id = R.id.tv_login_state;
      TextView tvLoginState = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginState == null) {
        break missingId;
      }

      // This cast requires the layout's root to be a LinearLayout; a different root type fails
      // with ClassCastException even when all child views exist.
      return new ActivityMobileAuthBinding((LinearLayout) rootView, btGetPhoneNum, btnAlipay,
          btnGetCode, btnLogin, btnLoginOut, btnOneKeyLogin, btnTaboao, btnWechat, code, home,
          message, mobile, tvLoginState);
    }
    // Only a break reaches this point. The resource name, not the bare integer, goes into the
    // message so the missing view can be found in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
