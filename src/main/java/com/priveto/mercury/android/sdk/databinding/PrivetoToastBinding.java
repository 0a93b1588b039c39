/*
 * View binding for a toast layout whose root is a FrameLayout holding a TextView. inflate builds
 * the view tree and hands it to bind, which finds the text view and wraps both in an immutable
 * holder.
 */
package com.priveto.mercury.android.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alipay.android.glasspay.R;

public final class PrivetoToastBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView tvToast;

  private PrivetoToastBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull TextView tvToast) {
    this.rootView = rootView;
    this.container = container;
    this.tvToast = tvToast;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivetoToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivetoToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the root is the layout's own root. When attachToParent is
    // true the view is added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.priveto_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivetoToastBinding bind(@NonNull View rootView) {
    // The root serves as both the container and the binding root, so those two fields refer to the
    // same view.
    FrameLayout container = (FrameLayout) rootView;

    int id;
    // Breaking out of this labelled block falls through to a NullPointerException that names the
    // missing resource.
    missingId: {
      id = R.id.tv_toast;
      TextView tvToast = ViewBindings.findChildViewById(rootView, id);
      if (tvToast == null) {
        break missingId;
      }

      return new PrivetoToastBinding((FrameLayout) rootView, container, tvToast);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
