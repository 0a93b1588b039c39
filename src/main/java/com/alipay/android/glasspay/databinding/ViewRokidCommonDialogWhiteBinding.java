/*
 * Binds a dialog layout with a RelativeLayout root and exposes twelve child views. The IDs are the
 * same as in ViewRokidCommonDialogBinding except that ruixing_notice_text is neither looked up nor
 * required. Lookups run in a different order, which changes which ID gets reported when several
 * are missing. If both pay_amount_digit_view and title_lottie_view are absent, this class names
 * pay_amount_digit_view, its first lookup, while the other class names title_lottie_view. An
 * instance exists only when every lookup has succeeded.
 */
package com.alipay.android.glasspay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.alipay.android.glasspay.R;
import com.alipay.glass.ui.widget.DialogBorderLayout;
import com.alipay.glass.ui.widget.PayAmountRollingDigitView;

/**
 * Typed handle on R.layout.view_rokid_common_dialog_white, as view binding generates it.
 */
public final class ViewRokidCommonDialogWhiteBinding implements ViewBinding {
  /**
   * The view handed to bind; getRoot returns it typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PayAmountRollingDigitView payAmountDigitView;

  @NonNull
  public final TextView bottomDialogText;

  @NonNull
  public final DialogBorderLayout dialogContainer;

  @NonNull
  public final ImageView titleImageView;

  @NonNull
  public final LottieAnimationView titleLottieView;

  @NonNull
  public final TextView centerDialogMessageText;

  /**
   * Exposed only as View, as are viewLine and bottomAiPayImage, so any subclass API needs a cast
   * by the caller; bind checks only that the ID is present.
   */
  @NonNull
  public final View groupSubmsg;

  @NonNull
  public final View viewLine;

  @NonNull
  public final TextView centerDialogSubmessageText;

  @NonNull
  public final LinearLayout submsgContentWrapper;

  @NonNull
  public final LottieAnimationView submsgLottieView;

  @NonNull
  public final View bottomAiPayImage;

  private ViewRokidCommonDialogWhiteBinding(@NonNull RelativeLayout rootView, @NonNull PayAmountRollingDigitView payAmountDigitView, @NonNull TextView bottomDialogText, @NonNull DialogBorderLayout dialogContainer, @NonNull ImageView titleImageView, @NonNull LottieAnimationView titleLottieView, @NonNull TextView centerDialogMessageText, @NonNull View groupSubmsg, @NonNull View viewLine, @NonNull TextView centerDialogSubmessageText, @NonNull LinearLayout submsgContentWrapper, @NonNull LottieAnimationView submsgLottieView, @NonNull View bottomAiPayImage) {
    this.rootView = rootView;
    this.payAmountDigitView = payAmountDigitView;
    this.bottomDialogText = bottomDialogText;
    this.dialogContainer = dialogContainer;
    this.titleImageView = titleImageView;
    this.titleLottieView = titleLottieView;
    this.centerDialogMessageText = centerDialogMessageText;
    this.groupSubmsg = groupSubmsg;
    this.viewLine = viewLine;
    this.centerDialogSubmessageText = centerDialogSubmessageText;
    this.submsgContentWrapper = submsgContentWrapper;
    this.submsgLottieView = submsgLottieView;
    this.bottomAiPayImage = bottomAiPayImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRokidCommonDialogWhiteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching, so the caller must attach getRoot() itself and
    // no container layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRokidCommonDialogWhiteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so the result is the layout root that bind expects.
    // Attaching is done by hand below, and only then is a non-null parent required.
    View root = inflater.inflate(R.layout.view_rokid_common_dialog_white, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRokidCommonDialogWhiteBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so a break leaves it on the first missing view. For
    // example, if only submsg_lottie_view is absent, ten lookups succeed, id is
    // R.id.submsg_lottie_view, and bottom_ai_pay_image is never searched.
    missingId: {
      id = R.id.pay_amount_digit_view;
      // Assigning to a typed local casts the found view. A view with this ID but a different class
      // throws ClassCastException rather than reaching the null check.
      PayAmountRollingDigitView payAmountDigitView = rootView.findViewById(id);
      if (payAmountDigitView == null) {
        break missingId;
      }

      id = R.id.bottom_dialog_text;
      TextView bottomDialogText = rootView.findViewById(id);
      if (bottomDialogText == null) {
        break missingId;
      }

      id = R.id.dialog_container;
      DialogBorderLayout dialogContainer = rootView.findViewById(id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.title_image_view;
      ImageView titleImageView = rootView.findViewById(id);
      if (titleImageView == null) {
        break missingId;
      }

      id = R.id.title_lottie_view;
      LottieAnimationView titleLottieView = rootView.findViewById(id);
      if (titleLottieView == null) {
        break missingId;
      }

      id = R.id.center_dialog_message_text;
      TextView centerDialogMessageText = rootView.findViewById(id);
      if (centerDialogMessageText == null) {
        break missingId;
      }

      id = R.id.group_submsg;
      View groupSubmsg = rootView.findViewById(id);
      if (groupSubmsg == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      id = R.id.center_dialog_submessage_text;
      TextView centerDialogSubmessageText = rootView.findViewById(id);
      if (centerDialogSubmessageText == null) {
        break missingId;
      }

      id = R.id.submsg_content_wrapper;
      LinearLayout submsgContentWrapper = rootView.findViewById(id);
      if (submsgContentWrapper == null) {
        break missingId;
      }

      id = R.id.submsg_lottie_view;
      LottieAnimationView submsgLottieView = rootView.findViewById(id);
      if (submsgLottieView == null) {
        break missingId;
      }

      id = R.id.bottom_ai_pay_image;
      View bottomAiPayImage = rootView.findViewById(id);
      if (bottomAiPayImage == null) {
        break missingId;
      }

      // Reached only after all twelve checks pass. The cast throws ClassCastException if the root
      // given to bind is not a RelativeLayout.
      return new ViewRokidCommonDialogWhiteBinding((RelativeLayout) rootView, payAmountDigitView, bottomDialogText, dialogContainer, titleImageView, titleLottieView, centerDialogMessageText, groupSubmsg, viewLine, centerDialogSubmessageText, submsgContentWrapper, submsgLottieView, bottomAiPayImage);
    }
    // Runs only after a break. getResourceName converts id to package:type/entry for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
