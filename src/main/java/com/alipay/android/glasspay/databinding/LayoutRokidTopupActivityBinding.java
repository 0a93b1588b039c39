/*
 * Inflates or binds the Rokid top-up activity layout and returns its root RelativeLayout with six
 * ViewStub placeholders. Both inflate overloads end in bind, which resolves the stubs in
 * declaration order and throws with the resource name of the first missing id. The stubs are only
 * held here; inflating them into real screens is left to the caller.
 */
package com.alipay.android.glasspay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.alipay.android.glasspay.R;

/**
 * Typed handle on R.layout.layout_rokid_topup_activity, as view binding generates it.
 */
public final class LayoutRokidTopupActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Keeps the stub reference even after it is inflated; an inflated ViewStub removes itself, so it
   * cannot be inflated twice.
   */
  @NonNull
  public final ViewStub bindView;

  @NonNull
  public final ViewStub selectView;

  @NonNull
  public final ViewStub inputView;

  @NonNull
  public final ViewStub amountView;

  @NonNull
  public final ViewStub payDialogView;

  @NonNull
  public final ViewStub loadingView;

  private LayoutRokidTopupActivityBinding(@NonNull RelativeLayout rootView, @NonNull ViewStub bindView, @NonNull ViewStub selectView, @NonNull ViewStub inputView, @NonNull ViewStub amountView, @NonNull ViewStub payDialogView, @NonNull ViewStub loadingView) {
    this.rootView = rootView;
    this.bindView = bindView;
    this.selectView = selectView;
    this.inputView = inputView;
    this.amountView = amountView;
    this.payDialogView = payDialogView;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRokidTopupActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout attributes are not applied to a container, and the
    // caller gets a detached view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRokidTopupActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here and the view is added below, so bind receives the inflated root instead
    // of the parent that an attached inflate would return. With attachToParent true, parent must
    // not be null.
    View root = inflater.inflate(R.layout.layout_rokid_topup_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRokidTopupActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is stored ahead of each lookup so that, after any break, it holds the stub that was
      // missing.
      id = R.id.bind_view;
      ViewStub bindView = rootView.findViewById(id);
      if (bindView == null) {
        break missingId;
      }

      id = R.id.select_view;
      ViewStub selectView = rootView.findViewById(id);
      if (selectView == null) {
        break missingId;
      }

      id = R.id.input_view;
      ViewStub inputView = rootView.findViewById(id);
      if (inputView == null) {
        break missingId;
      }

      id = R.id.amount_view;
      ViewStub amountView = rootView.findViewById(id);
      if (amountView == null) {
        break missingId;
      }

      id = R.id.pay_dialog_view;
      ViewStub payDialogView = rootView.findViewById(id);
      if (payDialogView == null) {
        break missingId;
      }

      id = R.id.loading_view;
      ViewStub loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root element is not a RelativeLayout.
      return new LayoutRokidTopupActivityBinding((RelativeLayout) rootView, bindView, selectView, inputView, amountView, payDialogView, loadingView);
    }
    // The message carries the package:type/entry name; a missing amount_view, for example, ends in
    // id/amount_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
