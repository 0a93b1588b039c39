/*
 * Inflates or binds the Rokid UI activity layout and returns its root RelativeLayout with five
 * ViewStub placeholders. Both inflate overloads end in bind, which checks the stubs in declaration
 * order and throws with the resource name of the first one that is absent.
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
 * Typed handle on R.layout.layout_rokid_ui_activity, as view binding generates it.
 */
public final class LayoutRokidUiActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The stub stays referenced here after inflation; once inflated it has left the hierarchy, so a
   * second inflate on it throws.
   */
  @NonNull
  public final ViewStub amountLimitView;

  @NonNull
  public final ViewStub bindView;

  @NonNull
  public final ViewStub scanningView;

  @NonNull
  public final ViewStub payAmountView;

  @NonNull
  public final ViewStub payDialogView;

  private LayoutRokidUiActivityBinding(@NonNull RelativeLayout rootView, @NonNull ViewStub amountLimitView, @NonNull ViewStub bindView, @NonNull ViewStub scanningView, @NonNull ViewStub payAmountView, @NonNull ViewStub payDialogView) {
    this.rootView = rootView;
    this.amountLimitView = amountLimitView;
    this.bindView = bindView;
    this.scanningView = scanningView;
    this.payAmountView = payAmountView;
    this.payDialogView = payDialogView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRokidUiActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout attributes are not applied, and the returned view is not
    // yet attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRokidUiActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view by hand, because an attached inflate returns
    // the parent rather than this root. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.layout_rokid_ui_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRokidUiActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup, so when a stub is missing the code below reports that stub
      // and skips the rest.
      id = R.id.amount_limit_view;
      ViewStub amountLimitView = rootView.findViewById(id);
      if (amountLimitView == null) {
        break missingId;
      }

      id = R.id.bind_view;
      ViewStub bindView = rootView.findViewById(id);
      if (bindView == null) {
        break missingId;
      }

      id = R.id.scanning_view;
      ViewStub scanningView = rootView.findViewById(id);
      if (scanningView == null) {
        break missingId;
      }

      id = R.id.pay_amount_view;
      ViewStub payAmountView = rootView.findViewById(id);
      if (payAmountView == null) {
        break missingId;
      }

      id = R.id.pay_dialog_view;
      ViewStub payDialogView = rootView.findViewById(id);
      if (payDialogView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the layout is not a RelativeLayout.
      return new LayoutRokidUiActivityBinding((RelativeLayout) rootView, amountLimitView, bindView, scanningView, payAmountView, payDialogView);
    }
    // For example, a missing scanning_view gives a message ending in id/scanning_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
