/*
 * Binds the scanning layout, a LinearLayout root holding three separate LottieAnimationViews, a
 * BorderedTextSwitcher, an ImageView with a TextView, and two plain View fields. inflate inflates
 * the layout and passes the root to bind, which looks up the eight ids in a fixed order and builds
 * the binding only when none is missing. Each field is final and non-null, so callers can use them
 * directly once they have an instance.
 */
package com.alipay.android.glasspay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.alipay.android.glasspay.R;
import com.alipay.glass.ui.widget.BorderedTextSwitcher;

/**
 * Typed handle on R.layout.view_rokid_scanning, as view binding generates it.
 */
public final class ViewRokidScanningBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * scanLottieView, errorLottieView and scanSuccessDot are three distinct animation views under
   * different ids; each must exist for bind to succeed.
   */
  @NonNull
  public final LottieAnimationView scanLottieView;

  @NonNull
  public final LottieAnimationView errorLottieView;

  @NonNull
  public final BorderedTextSwitcher topNoticeText;

  /**
   * Typed as View, as is demoNoticeText, so only View methods are available without a cast.
   */
  @NonNull
  public final View groupBottomTip;

  @NonNull
  public final ImageView ivBottomNotice;

  @NonNull
  public final TextView tvBottomNotice;

  @NonNull
  public final LottieAnimationView scanSuccessDot;

  @NonNull
  public final View demoNoticeText;

  private ViewRokidScanningBinding(@NonNull LinearLayout rootView, @NonNull LottieAnimationView scanLottieView, @NonNull LottieAnimationView errorLottieView, @NonNull BorderedTextSwitcher topNoticeText, @NonNull View groupBottomTip, @NonNull ImageView ivBottomNotice, @NonNull TextView tvBottomNotice, @NonNull LottieAnimationView scanSuccessDot, @NonNull View demoNoticeText) {
    this.rootView = rootView;
    this.scanLottieView = scanLottieView;
    this.errorLottieView = errorLottieView;
    this.topNoticeText = topNoticeText;
    this.groupBottomTip = groupBottomTip;
    this.ivBottomNotice = ivBottomNotice;
    this.tvBottomNotice = tvBottomNotice;
    this.scanSuccessDot = scanSuccessDot;
    this.demoNoticeText = demoNoticeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRokidScanningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRokidScanningBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root, which bind needs; the parent only shapes
    // LayoutParams.
    View root = inflater.inflate(R.layout.view_rokid_scanning, parent, false);
    // When true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRokidScanningBinding bind(@NonNull View rootView) {
    // Holds the id under lookup; after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.scan_lottie_view;
      LottieAnimationView scanLottieView = rootView.findViewById(id);
      if (scanLottieView == null) {
        break missingId;
      }

      id = R.id.error_lottie_view;
      LottieAnimationView errorLottieView = rootView.findViewById(id);
      if (errorLottieView == null) {
        break missingId;
      }

      id = R.id.top_notice_text;
      BorderedTextSwitcher topNoticeText = rootView.findViewById(id);
      if (topNoticeText == null) {
        break missingId;
      }

      id = R.id.group_bottom_tip;
      View groupBottomTip = rootView.findViewById(id);
      if (groupBottomTip == null) {
        break missingId;
      }

      id = R.id.iv_bottom_notice;
      // findViewById casts to ImageView here, so a different widget type under this id throws
      // ClassCastException.
      ImageView ivBottomNotice = rootView.findViewById(id);
      if (ivBottomNotice == null) {
        break missingId;
      }

      id = R.id.tv_bottom_notice;
      TextView tvBottomNotice = rootView.findViewById(id);
      if (tvBottomNotice == null) {
        break missingId;
      }

      id = R.id.scan_success_dot;
      LottieAnimationView scanSuccessDot = rootView.findViewById(id);
      if (scanSuccessDot == null) {
        break missingId;
      }

      id = R.id.demo_notice_text;
      View demoNoticeText = rootView.findViewById(id);
      if (demoNoticeText == null) {
        break missingId;
      }

      // Only reached once all eight views are found; throws ClassCastException if the root is not
      // a LinearLayout.
      return new ViewRokidScanningBinding((LinearLayout) rootView, scanLottieView, errorLottieView, topNoticeText, groupBottomTip, ivBottomNotice, tvBottomNotice, scanSuccessDot, demoNoticeText);
    }
    // Only the first missing id in lookup order is reported, e.g. with both scan_lottie_view and
    // demo_notice_text absent the message names scan_lottie_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
