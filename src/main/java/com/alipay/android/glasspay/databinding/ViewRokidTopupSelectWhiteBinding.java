/*
 * Binds view_rokid_topup_select_white, which carries the same eight child ids as the non-white
 * select layout. It declares, looks up and passes them in its own order, starting with
 * rvTopupType. The static inflate overloads create the view and hand it to bind. bind either
 * returns a binding whose fields all point into that one view tree or throws, so no partly filled
 * binding is returned.
 */
package com.alipay.android.glasspay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.alipay.android.glasspay.R;
import com.alipay.glass.ui.widget.BorderedTextSwitcher;

/**
 * Typed handle on R.layout.view_rokid_topup_select_white, as view binding generates it.
 */
public final class ViewRokidTopupSelectWhiteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvTopupType;

  @NonNull
  public final LottieAnimationView coffeeTypeLottieView;

  @NonNull
  public final BorderedTextSwitcher ruixingNoticeText;

  /**
   * bottomGroup, ivPhoneIcon and tvLine are held as plain View; any more specific class they have
   * comes from the layout.
   */
  @NonNull
  public final View bottomGroup;

  @NonNull
  public final View ivPhoneIcon;

  @NonNull
  public final TextView tvBindPhone;

  @NonNull
  public final View tvLine;

  @NonNull
  public final TextView tvOperator;

  private ViewRokidTopupSelectWhiteBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvTopupType, @NonNull LottieAnimationView coffeeTypeLottieView, @NonNull BorderedTextSwitcher ruixingNoticeText, @NonNull View bottomGroup, @NonNull View ivPhoneIcon, @NonNull TextView tvBindPhone, @NonNull View tvLine, @NonNull TextView tvOperator) {
    this.rootView = rootView;
    this.rvTopupType = rvTopupType;
    this.coffeeTypeLottieView = coffeeTypeLottieView;
    this.ruixingNoticeText = ruixingNoticeText;
    this.bottomGroup = bottomGroup;
    this.ivPhoneIcon = ivPhoneIcon;
    this.tvBindPhone = tvBindPhone;
    this.tvLine = tvLine;
    this.tvOperator = tvOperator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRokidTopupSelectWhiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRokidTopupSelectWhiteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is forced false here so that inflate returns the layout root rather than the
    // parent. The caller's flag is honoured just below through addView.
    View root = inflater.inflate(R.layout.view_rokid_topup_select_white, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRokidTopupSelectWhiteBinding bind(@NonNull View rootView) {
    int id;
    // Because lookups begin with rv_topup_type, a layout missing both rv_topup_type and
    // iv_phone_icon reports rv_topup_type, where ViewRokidTopupSelectBinding would report
    // iv_phone_icon.
    missingId: {
      id = R.id.rv_topup_type;
      RecyclerView rvTopupType = rootView.findViewById(id);
      if (rvTopupType == null) {
        break missingId;
      }

      id = R.id.coffee_type_lottie_view;
      LottieAnimationView coffeeTypeLottieView = rootView.findViewById(id);
      if (coffeeTypeLottieView == null) {
        break missingId;
      }

      id = R.id.ruixing_notice_text;
      BorderedTextSwitcher ruixingNoticeText = rootView.findViewById(id);
      if (ruixingNoticeText == null) {
        break missingId;
      }

      id = R.id.bottom_group;
      View bottomGroup = rootView.findViewById(id);
      if (bottomGroup == null) {
        break missingId;
      }

      id = R.id.iv_phone_icon;
      View ivPhoneIcon = rootView.findViewById(id);
      if (ivPhoneIcon == null) {
        break missingId;
      }

      id = R.id.tv_bind_phone;
      TextView tvBindPhone = rootView.findViewById(id);
      if (tvBindPhone == null) {
        break missingId;
      }

      id = R.id.tv_line;
      View tvLine = rootView.findViewById(id);
      if (tvLine == null) {
        break missingId;
      }

      id = R.id.tv_operator;
      TextView tvOperator = rootView.findViewById(id);
      if (tvOperator == null) {
        break missingId;
      }

      // The argument order must match the private constructor's parameters, which follow this
      // binding's own lookup order rather than the other select binding's.
      return new ViewRokidTopupSelectWhiteBinding((LinearLayout) rootView, rvTopupType, coffeeTypeLottieView, ruixingNoticeText, bottomGroup, ivPhoneIcon, tvBindPhone, tvLine, tvOperator);
    }
    // Only reached through a break, so id holds the lookup that failed, and getResourceName turns
    // it into a readable name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
