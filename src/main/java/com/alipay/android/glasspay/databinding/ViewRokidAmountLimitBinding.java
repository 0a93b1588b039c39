/*
 * Wraps an inflated amount-limit layout whose root is a LinearLayout, and exposes its animation
 * view, message text and confirm switcher as final fields. Both inflate overloads end in bind.
 * bind looks up each child by ID in a fixed order and either builds the binding or throws, naming
 * the first ID it could not find. The private constructor is called only from bind, so every field
 * of an existing instance is set once and is never null.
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

/**
 * Typed handle on R.layout.view_rokid_amount_limit, as view binding generates it.
 */
public final class ViewRokidAmountLimitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LottieAnimationView amountLottieView;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final BorderedTextSwitcher tvConfirm;

  private ViewRokidAmountLimitBinding(@NonNull LinearLayout rootView, @NonNull LottieAnimationView amountLottieView, @NonNull TextView tvMessage, @NonNull BorderedTextSwitcher tvConfirm) {
    this.rootView = rootView;
    this.amountLottieView = amountLottieView;
    this.tvMessage = tvMessage;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRokidAmountLimitBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere; the caller must add getRoot() to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRokidAmountLimitBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but false lets the inflater use the parent only for layout params and return
    // the layout's own root, which is what bind needs. Attaching is done below by hand, and an
    // attachToParent of true requires a non-null parent.
    View root = inflater.inflate(R.layout.view_rokid_amount_limit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRokidAmountLimitBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID being looked up, so breaking out of this labelled block leaves it on
    // the missing view. For example, if tv_message is absent, the animation view is found, id
    // equals R.id.tv_message, and tv_confirm is never searched.
    missingId: {
      id = R.id.amount_lottie_view;
      LottieAnimationView amountLottieView = rootView.findViewById(id);
      if (amountLottieView == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = rootView.findViewById(id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      BorderedTextSwitcher tvConfirm = rootView.findViewById(id);
      if (tvConfirm == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a LinearLayout, even
      // when all three children were found.
      return new ViewRokidAmountLimitBinding((LinearLayout) rootView, amountLottieView, tvMessage, tvConfirm);
    }
    // getResourceName turns the int ID into its package:type/entry name so the exception message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
