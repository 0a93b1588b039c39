/*
 * Binds the payment amount layout: a LinearLayout root with eight descendants, among them a
 * BorderedTextSwitcher, a LottieAnimationView, a PayAmountRollingDigitView, two TextViews and
 * three plain View fields. inflate creates the view tree and passes it to bind, which resolves the
 * ids one at a time and either builds the binding with every field set or throws naming the first
 * missing id. The pay_amount_digit_view id also appears in the Topup amount bindings; each lookup
 * searches only this root's subtree, so each binding gets the view from its own layout.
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
import com.airbnb.lottie.LottieAnimationView;
import com.alipay.android.glasspay.R;
import com.alipay.glass.ui.widget.BorderedTextSwitcher;
import com.alipay.glass.ui.widget.PayAmountRollingDigitView;

/**
 * Typed handle on R.layout.view_rokid_pay_amount_new, as view binding generates it.
 */
public final class ViewRokidPayAmountNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BorderedTextSwitcher amountNoticeText;

  @NonNull
  public final LottieAnimationView amountLottieView;

  /**
   * findViewById casts to PayAmountRollingDigitView; a different widget under this id throws
   * ClassCastException in bind.
   */
  @NonNull
  public final PayAmountRollingDigitView payAmountDigitView;

  @NonNull
  public final TextView tvNfcNoAmountTitle;

  /**
   * Held as plain View, like the two iv_see_nfc fields, so only View methods apply without a cast.
   */
  @NonNull
  public final View payAmountShopViewGroup;

  /**
   * Both this view and ivSeeNfcAmount are required; a layout without either one makes bind throw.
   */
  @NonNull
  public final View ivSeeNfcNoAmount;

  @NonNull
  public final View ivSeeNfcAmount;

  @NonNull
  public final TextView tvShopName;

  private ViewRokidPayAmountNewBinding(@NonNull LinearLayout rootView, @NonNull BorderedTextSwitcher amountNoticeText, @NonNull LottieAnimationView amountLottieView, @NonNull PayAmountRollingDigitView payAmountDigitView, @NonNull TextView tvNfcNoAmountTitle, @NonNull View payAmountShopViewGroup, @NonNull View ivSeeNfcNoAmount, @NonNull View ivSeeNfcAmount, @NonNull TextView tvShopName) {
    this.rootView = rootView;
    this.amountNoticeText = amountNoticeText;
    this.amountLottieView = amountLottieView;
    this.payAmountDigitView = payAmountDigitView;
    this.tvNfcNoAmountTitle = tvNfcNoAmountTitle;
    this.payAmountShopViewGroup = payAmountShopViewGroup;
    this.ivSeeNfcNoAmount = ivSeeNfcNoAmount;
    this.ivSeeNfcAmount = ivSeeNfcAmount;
    this.tvShopName = tvShopName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRokidPayAmountNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRokidPayAmountNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns this layout's root rather than the parent,
    // and bind receives the right view.
    View root = inflater.inflate(R.layout.view_rokid_pay_amount_new, parent, false);
    // A true flag with a null parent throws when addView is called.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRokidPayAmountNewBinding bind(@NonNull View rootView) {
    // Assigned just before each search so the failure path can report which id was missing.
    int id;
    // Any null lookup breaks out here; only a run in which all eight lookups succeed reaches the
    // return.
    missingId: {
      id = R.id.amount_notice_text;
      BorderedTextSwitcher amountNoticeText = rootView.findViewById(id);
      if (amountNoticeText == null) {
        break missingId;
      }

      id = R.id.amount_lottie_view;
      LottieAnimationView amountLottieView = rootView.findViewById(id);
      if (amountLottieView == null) {
        break missingId;
      }

      id = R.id.pay_amount_digit_view;
      PayAmountRollingDigitView payAmountDigitView = rootView.findViewById(id);
      if (payAmountDigitView == null) {
        break missingId;
      }

      id = R.id.tv_nfc_no_amount_title;
      TextView tvNfcNoAmountTitle = rootView.findViewById(id);
      if (tvNfcNoAmountTitle == null) {
        break missingId;
      }

      id = R.id.pay_amount_shop_view_group;
      View payAmountShopViewGroup = rootView.findViewById(id);
      if (payAmountShopViewGroup == null) {
        break missingId;
      }

      id = R.id.iv_see_nfc_no_amount;
      View ivSeeNfcNoAmount = rootView.findViewById(id);
      if (ivSeeNfcNoAmount == null) {
        break missingId;
      }

      id = R.id.iv_see_nfc_amount;
      View ivSeeNfcAmount = rootView.findViewById(id);
      if (ivSeeNfcAmount == null) {
        break missingId;
      }

      id = R.id.tv_shop_name;
      TextView tvShopName = rootView.findViewById(id);
      if (tvShopName == null) {
        break missingId;
      }

      // The cast requires the root element to be a LinearLayout.
      return new ViewRokidPayAmountNewBinding((LinearLayout) rootView, amountNoticeText, amountLottieView, payAmountDigitView, tvNfcNoAmountTitle, payAmountShopViewGroup, ivSeeNfcNoAmount, ivSeeNfcAmount, tvShopName);
    }
    // Yields the full package:type/entry name, e.g. a missing tv_shop_name gives a message ending
    // in id/tv_shop_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
