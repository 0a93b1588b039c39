/*
 * Binds the views of the ll_taobao_bind layout to typed, non-null fields. Both inflate overloads
 * build the view tree and pass its root to bind. bind looks up ten required children by ID in a
 * fixed order and builds the object only if every one is found. Otherwise it throws a
 * NullPointerException that names the resource of the first ID it could not find.
 */
package com.uc.thirdauth.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.uc.thirdauth.sdk.R;

/**
 * Holds the root and its children, so callers use fields instead of repeated findViewById calls.
 */
public final class LlTaobaoBindBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnTaobaoBind;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBind;

  @NonNull
  public final ImageView ivQuark;

  @NonNull
  public final ImageView ivTaobao;

  @NonNull
  public final LinearLayout llBind;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvTaobaoBindTips1;

  @NonNull
  public final TextView tvTaobaoBindTips2;

  /**
   * Private, so bind is the only way to get an instance, and it calls this only after every lookup
   * has returned non-null.
   */
  private LlTaobaoBindBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnTaobaoBind, @NonNull ImageView ivBack, @NonNull ImageView ivBind,
      @NonNull ImageView ivQuark, @NonNull ImageView ivTaobao, @NonNull LinearLayout llBind,
      @NonNull RelativeLayout rlTop, @NonNull TextView tvAgreement,
      @NonNull TextView tvTaobaoBindTips1, @NonNull TextView tvTaobaoBindTips2) {
    this.rootView = rootView;
    this.btnTaobaoBind = btnTaobaoBind;
    this.ivBack = ivBack;
    this.ivBind = ivBind;
    this.ivQuark = ivQuark;
    this.ivTaobao = ivTaobao;
    this.llBind = llBind;
    this.rlTop = rlTop;
    this.tvAgreement = tvAgreement;
    this.tvTaobaoBindTips1 = tvTaobaoBindTips1;
    this.tvTaobaoBindTips2 = tvTaobaoBindTips2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LlTaobaoBindBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LlTaobaoBindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the view by hand, because LayoutInflater
    // returns the parent when it attaches, and bind needs the layout's own root. Passing the
    // parent still lets the root's layout params be generated.
    View root = inflater.inflate(R.layout.ll_taobao_bind, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LlTaobaoBindBinding bind(@NonNull View rootView) {
    // Keeps the ID of the current lookup, so after a break the error can name the view that was
    // missing.
    int id;
    // Each null result breaks out of this labeled block, which skips the constructor call and
    // falls through to the throw.
    missingId: {
      id = R.id.btn_taobao_bind;
      // findChildViewById searches the descendants of rootView. The order of these lookups decides
      // which ID is reported when several are absent: if both iv_back and tv_agreement are
      // missing, iv_back is named.
      AppCompatButton btnTaobaoBind = ViewBindings.findChildViewById(rootView, id);
      if (btnTaobaoBind == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_bind;
      ImageView ivBind = ViewBindings.findChildViewById(rootView, id);
      if (ivBind == null) {
        break missingId;
      }

      id = R.id.iv_quark;
      ImageView ivQuark = ViewBindings.findChildViewById(rootView, id);
      if (ivQuark == null) {
        break missingId;
      }

      id = R.id.iv_taobao;
      ImageView ivTaobao = ViewBindings.findChildViewById(rootView, id);
      if (ivTaobao == null) {
        break missingId;
      }

      id = R.id.ll_bind;
      LinearLayout llBind = ViewBindings.findChildViewById(rootView, id);
      if (llBind == null) {
        break missingId;
      }

      id = R.id.rl_top;
      RelativeLayout rlTop = ViewBindings.findChildViewById(rootView, id);
      if (rlTop == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_taobao_bind_tips1;
      TextView tvTaobaoBindTips1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTaobaoBindTips1 == null) {
        break missingId;
      }

      id = R.id.tv_taobao_bind_tips2;
      TextView tvTaobaoBindTips2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTaobaoBindTips2 == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new LlTaobaoBindBinding((ConstraintLayout) rootView, btnTaobaoBind, ivBack, ivBind,
          ivQuark, ivTaobao, llBind, rlTop, tvAgreement, tvTaobaoBindTips1, tvTaobaoBindTips2);
    }
    // getResourceName turns the numeric ID into its full resource name, which makes the message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
