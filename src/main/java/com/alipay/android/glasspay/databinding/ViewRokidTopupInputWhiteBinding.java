/*
 * Wraps the view_rokid_topup_input_white layout and exposes its LinearLayout root and two required
 * children as typed final fields. Both inflate overloads end in bind, which looks up each child by
 * id. It then either builds the binding or throws an exception naming the first id it could not
 * find.
 */
package com.alipay.android.glasspay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.alipay.android.glasspay.R;
import com.alipay.glass.ui.widget.BorderedTextSwitcher;
import com.alipay.glass.ui.widget.TopupInputView;

/**
 * Typed handle on R.layout.view_rokid_topup_input_white, as view binding generates it.
 */
public final class ViewRokidTopupInputWhiteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BorderedTextSwitcher codeInputNoticeText;

  @NonNull
  public final TopupInputView codeInputView;

  private ViewRokidTopupInputWhiteBinding(@NonNull LinearLayout rootView, @NonNull BorderedTextSwitcher codeInputNoticeText, @NonNull TopupInputView codeInputView) {
    this.rootView = rootView;
    this.codeInputNoticeText = codeInputNoticeText;
    this.codeInputView = codeInputView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRokidTopupInputWhiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRokidTopupInputWhiteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root, which bind needs, while
    // the parent still supplies layout params. Attaching is done by hand below and throws if
    // parent is null.
    View root = inflater.inflate(R.layout.view_rokid_topup_input_white, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRokidTopupInputWhiteBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this labelled block with id still holding the failing id, which
    // the message below reports.
    missingId: {
      id = R.id.code_input_notice_text;
      BorderedTextSwitcher codeInputNoticeText = rootView.findViewById(id);
      if (codeInputNoticeText == null) {
        break missingId;
      }

      id = R.id.code_input_view;
      TopupInputView codeInputView = rootView.findViewById(id);
      if (codeInputView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new ViewRokidTopupInputWhiteBinding((LinearLayout) rootView, codeInputNoticeText, codeInputView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
