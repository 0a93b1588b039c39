/*
 * Binds a toast layout made of a FrameLayout root and one TextView. inflate creates the tree and
 * passes it to bind, which takes the root as container and looks up only the text view by ID.
 */
package com.alipay.android.glasspay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alipay.android.glasspay.R;

/**
 * Typed handle on the views of R.layout.priveto_toast. container and getRoot return the same
 * FrameLayout.
 */
public final class PrivetoToastBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView tvToast;

  @NonNull
  public static PrivetoToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivetoToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; with attachToParent true, a null parent makes
    // addView throw NullPointerException.
    View root = inflater.inflate(R.layout.priveto_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  private PrivetoToastBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull TextView tvToast) {
    this.rootView = rootView;
    this.container = container;
    this.tvToast = tvToast;
  }

  @NonNull
  public static PrivetoToastBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing ID is reported below.
    int id;
    missingId: {
      // Cast before the lookup, so a root that is not a FrameLayout fails with ClassCastException
      // rather than the missing-ID message.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.tv_toast;
      TextView tvToast = (TextView) rootView.findViewById(id);
      if (tvToast == null) {
        break missingId;
      }

      return new PrivetoToastBinding((FrameLayout) rootView, container, tvToast);
    }
    // tv_toast is the only ID that can reach this message, since container needs no lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
