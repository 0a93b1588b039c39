/*
 * Binds the activity_login_test layout, whose root is a LinearLayout, to twenty typed child views:
 * buttons, two EditText fields and several TextViews. Both inflate overloads build the tree and
 * pass its root to bind. bind resolves each view by id in a fixed order and only then calls the
 * private constructor, so every public field of a returned binding is non-null. If any lookup
 * fails, bind throws a NullPointerException naming the first missing id, and no binding is
 * created.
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

public final class ActivityLoginTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a TextView, so the view under bt_get_phone_num must be a TextView or a subclass of
   * it; a Button also qualifies, since Button extends TextView.
   */
  @NonNull
  public final TextView btGetPhoneNum;

  @NonNull
  public final Button btnChangeMobile;

  @NonNull
  public final Button btnChangeMobile1;

  @NonNull
  public final Button btnGetCode;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnLoginDestroy;

  @NonNull
  public final Button btnLoginOut;

  @NonNull
  public final Button btnOneKeyLogin;

  @NonNull
  public final Button btnTaboao;

  @NonNull
  public final Button btnTaboaoBind;

  @NonNull
  public final Button btnTaboaoUnbind;

  @NonNull
  public final Button btnTaobaoUnbind;

  @NonNull
  public final Button btnWechat;

  @NonNull
  public final Button btnWechatBind;

  @NonNull
  public final Button btnWechatUnbind;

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
  public static ActivityLoginTestBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, attributes on the layout's root that need a parent to interpret, such as
    // layout_width, are dropped until the root is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the returned view as the layout's root, which bind requires. When
    // attachToParent is true, the method adds the root itself, and a null parent then fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_login_test, parent, false);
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
   * Private, so bind is the only way to build an instance. The twenty view arguments arrive in the
   * same order bind looks them up.
   */
  private ActivityLoginTestBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btGetPhoneNum, @NonNull Button btnChangeMobile,
      @NonNull Button btnChangeMobile1, @NonNull Button btnGetCode, @NonNull Button btnLogin,
      @NonNull Button btnLoginDestroy, @NonNull Button btnLoginOut, @NonNull Button btnOneKeyLogin,
      @NonNull Button btnTaboao, @NonNull Button btnTaboaoBind, @NonNull Button btnTaboaoUnbind,
      @NonNull Button btnTaobaoUnbind, @NonNull Button btnWechat, @NonNull Button btnWechatBind,
      @NonNull Button btnWechatUnbind, @NonNull EditText code, @NonNull Button home,
      @NonNull TextView message, @NonNull EditText mobile, @NonNull TextView tvLoginState) {
    this.rootView = rootView;
    this.btGetPhoneNum = btGetPhoneNum;
    this.btnChangeMobile = btnChangeMobile;
    this.btnChangeMobile1 = btnChangeMobile1;
    this.btnGetCode = btnGetCode;
    this.btnLogin = btnLogin;
    this.btnLoginDestroy = btnLoginDestroy;
    this.btnLoginOut = btnLoginOut;
    this.btnOneKeyLogin = btnOneKeyLogin;
    this.btnTaboao = btnTaboao;
    this.btnTaboaoBind = btnTaboaoBind;
    this.btnTaboaoUnbind = btnTaboaoUnbind;
    this.btnTaobaoUnbind = btnTaobaoUnbind;
    this.btnWechat = btnWechat;
    this.btnWechatBind = btnWechatBind;
    this.btnWechatUnbind = btnWechatUnbind;
    this.code = code;
    this.home = home;
    this.message = message;
    this.mobile = mobile;
    this.tvLoginState = tvLoginState;
  }

  @NonNull
  public static ActivityLoginTestBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // Each failed lookup jumps to the throw after this block. Only the first absence in this order
    // is named: a layout missing both btn_login and home reports btn_login.
    missingId: {
      id = R.id.bt_get_phone_num;
      // findChildViewById is generic, so the declared type on the left fixes the cast. A view of
      // an unrelated class under this id throws ClassCastException here instead of being reported
      // as missing.
      TextView btGetPhoneNum = ViewBindings.findChildViewById(rootView, id);
      if (btGetPhoneNum == null) {
        break missingId;
      }

      id = R.id.btn_change_mobile;
      Button btnChangeMobile = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeMobile == null) {
        break missingId;
      }

      id = R.id.btn_change_mobile1;
      Button btnChangeMobile1 = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeMobile1 == null) {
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

      id = R.id.btn_login_destroy;
      Button btnLoginDestroy = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginDestroy == null) {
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

      id = R.id.btn_taboao_bind;
      Button btnTaboaoBind = ViewBindings.findChildViewById(rootView, id);
      if (btnTaboaoBind == null) {
        break missingId;
      }

      id = R.id.btn_taboao_unbind;
      Button btnTaboaoUnbind = ViewBindings.findChildViewById(rootView, id);
      if (btnTaboaoUnbind == null) {
        break missingId;
      }

      // This id and btn_taboao_unbind are separate resources, so the layout must contain both
      // views for bind to succeed.
      id = R.id.btn_taobao_unbind;
      Button btnTaobaoUnbind = ViewBindings.findChildViewById(rootView, id);
      if (btnTaobaoUnbind == null) {
        break missingId;
      }

      id = R.id.btn_wechat;
      Button btnWechat = ViewBindings.findChildViewById(rootView, id);
      if (btnWechat == null) {
        break missingId;
      }

      id = R.id.btn_wechat_bind;
      Button btnWechatBind = ViewBindings.findChildViewById(rootView, id);
      if (btnWechatBind == null) {
        break missingId;
      }

      id = R.id.btn_wechat_unbind;
      Button btnWechatUnbind = ViewBindings.findChildViewById(rootView, id);
      if (btnWechatUnbind == null) {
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

      // The root must be a LinearLayout for this cast to hold; the constructor keeps it as the
      // value getRoot returns.
      return new ActivityLoginTestBinding((LinearLayout) rootView, btGetPhoneNum, btnChangeMobile,
          btnChangeMobile1, btnGetCode, btnLogin, btnLoginDestroy, btnLoginOut, btnOneKeyLogin,
          btnTaboao, btnTaboaoBind, btnTaboaoUnbind, btnTaobaoUnbind, btnWechat, btnWechatBind,
          btnWechatUnbind, code, home, message, mobile, tvLoginState);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form, so the message names the layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
