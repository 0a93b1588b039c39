/*
 * Inflates or binds the Rokid Luckin activity layout and returns its root RelativeLayout with nine
 * ViewStub placeholders, one for each screen the activity can show. Both inflate overloads end in
 * bind, which looks the stubs up in declaration order and stops at the first missing one, throwing
 * with that id's resource name. A successful bind gives one object holding every stub, so the
 * caller can inflate whichever screen it needs later.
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
 * Typed handle on R.layout.layout_rokid_luckin_activity, as view binding generates it.
 */
public final class LayoutRokidLuckinActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Still refers to the stub after inflation; because an inflated ViewStub leaves the hierarchy, a
   * second inflate on this field throws.
   */
  @NonNull
  public final ViewStub bindView;

  @NonNull
  public final ViewStub payDialogView;

  @NonNull
  public final ViewStub loadingView;

  @NonNull
  public final ViewStub errorView;

  @NonNull
  public final ViewStub noticeView;

  @NonNull
  public final ViewStub pickNumView;

  @NonNull
  public final ViewStub recommendView;

  @NonNull
  public final ViewStub orderView;

  @NonNull
  public final ViewStub shopSelectView;

  private LayoutRokidLuckinActivityBinding(@NonNull RelativeLayout rootView, @NonNull ViewStub bindView, @NonNull ViewStub payDialogView, @NonNull ViewStub loadingView, @NonNull ViewStub errorView, @NonNull ViewStub noticeView, @NonNull ViewStub pickNumView, @NonNull ViewStub recommendView, @NonNull ViewStub orderView, @NonNull ViewStub shopSelectView) {
    this.rootView = rootView;
    this.bindView = bindView;
    this.payDialogView = payDialogView;
    this.loadingView = loadingView;
    this.errorView = errorView;
    this.noticeView = noticeView;
    this.pickNumView = pickNumView;
    this.recommendView = recommendView;
    this.orderView = orderView;
    this.shopSelectView = shopSelectView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRokidLuckinActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's layout attributes are not applied to a container and the view
    // comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRokidLuckinActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes attach false and adds the view manually, because attaching during inflate would
    // return the parent and bind needs the inflated root. A null parent with attachToParent true
    // fails at addView.
    View root = inflater.inflate(R.layout.layout_rokid_luckin_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRokidLuckinActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each id is stored before its lookup, so the throw below names the first stub that was not
      // found; the stubs after it are not checked.
      id = R.id.bind_view;
      ViewStub bindView = rootView.findViewById(id);
      if (bindView == null) {
        break missingId;
      }

      // findViewById searches the whole subtree under the root, so a stub may sit at any depth.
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

      id = R.id.error_view;
      ViewStub errorView = rootView.findViewById(id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.notice_view;
      ViewStub noticeView = rootView.findViewById(id);
      if (noticeView == null) {
        break missingId;
      }

      id = R.id.pick_num_view;
      ViewStub pickNumView = rootView.findViewById(id);
      if (pickNumView == null) {
        break missingId;
      }

      id = R.id.recommend_view;
      ViewStub recommendView = rootView.findViewById(id);
      if (recommendView == null) {
        break missingId;
      }

      id = R.id.order_view;
      ViewStub orderView = rootView.findViewById(id);
      if (orderView == null) {
        break missingId;
      }

      id = R.id.shop_select_view;
      ViewStub shopSelectView = rootView.findViewById(id);
      if (shopSelectView == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast fails if the layout's root is not a
      // RelativeLayout.
      return new LayoutRokidLuckinActivityBinding((RelativeLayout) rootView, bindView, payDialogView, loadingView, errorView, noticeView, pickNumView, recommendView, orderView, shopSelectView);
    }
    // For example, if only order_view is missing, the first seven lookups pass and the message
    // ends in id/order_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
