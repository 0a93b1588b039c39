/*
 * Binds the Topup amount layout: a LinearLayout root with three TextViews, a BorderedTextSwitcher
 * and a PayAmountRollingDigitView. inflate inflates the layout and hands the root to bind, which
 * finds each of the five ids in turn and either returns an instance with every field set or throws
 * naming the first missing view.
 */
package com.alipay.android.glasspay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.alipay.android.glasspay.R;
import com.alipay.glass.ui.widget.BorderedTextSwitcher;
import com.alipay.glass.ui.widget.PayAmountRollingDigitView;

/**
 * Typed handle on R.layout.view_rokid_topup_amount, as view binding generates it.
 */
public final class ViewRokidTopupAmountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvBindPhone;

  @NonNull
  public final TextView tvOperator;

  @NonNull
  public final BorderedTextSwitcher ruixingNoticeText;

  /**
   * Uses the same id as the digit view in the payment amount binding; the lookup is limited to
   * this root's subtree, so it finds this layout's own view.
   */
  @NonNull
  public final PayAmountRollingDigitView payAmountDigitView;

  @NonNull
  public final TextView tvOriginAmount;

  private ViewRokidTopupAmountBinding(@NonNull LinearLayout rootView, @NonNull TextView tvBindPhone, @NonNull TextView tvOperator, @NonNull BorderedTextSwitcher ruixingNoticeText, @NonNull PayAmountRollingDigitView payAmountDigitView, @NonNull TextView tvOriginAmount) {
    this.rootView = rootView;
    this.tvBindPhone = tvBindPhone;
    this.tvOperator = tvOperator;
    this.ruixingNoticeText = ruixingNoticeText;
    this.payAmountDigitView = payAmountDigitView;
    this.tvOriginAmount = tvOriginAmount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRokidTopupAmountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRokidTopupAmountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so the returned view is this layout's root and can
    // go to bind.
    View root = inflater.inflate(R.layout.view_rokid_topup_amount, parent, false);
    // A true flag needs a non-null parent for this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRokidTopupAmountBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup so that the error path can name the failing id.
    int id;
    missingId: {
      id = R.id.tv_bind_phone;
      TextView tvBindPhone = rootView.findViewById(id);
      if (tvBindPhone == null) {
        break missingId;
      }

      id = R.id.tv_operator;
      TextView tvOperator = rootView.findViewById(id);
      if (tvOperator == null) {
        break missingId;
      }

      id = R.id.ruixing_notice_text;
      BorderedTextSwitcher ruixingNoticeText = rootView.findViewById(id);
      if (ruixingNoticeText == null) {
        break missingId;
      }

      id = R.id.pay_amount_digit_view;
      PayAmountRollingDigitView payAmountDigitView = rootView.findViewById(id);
      if (payAmountDigitView == null) {
        break missingId;
      }

      id = R.id.tv_origin_amount;
      TextView tvOriginAmount = rootView.findViewById(id);
      if (tvOriginAmount == null) {
        break missingId;
      }

      // Every lookup succeeded at this point; the cast assumes a LinearLayout root.
      return new ViewRokidTopupAmountBinding((LinearLayout) rootView, tvBindPhone, tvOperator, ruixingNoticeText, payAmountDigitView, tvOriginAmount);
    }
    // Gives package:type/entry, e.g. a missing tv_operator yields a message ending in
    // id/tv_operator.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
