/*
 * Gives typed access to nine ViewStub placeholders under a RelativeLayout root. inflate creates
 * the tree and passes it to bind. bind looks each stub up by ID in a fixed order and throws a
 * NullPointerException naming the first one that is absent. The stubs are returned uninflated;
 * each becomes a real view only when inflate is called on it.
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

public final class LayoutRayNeoLuckinFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Calling inflate on a ViewStub replaces it in the tree with its layout. After that, this field
   * still points at the detached stub, not at the new view; the same holds for every stub field
   * below.
   */
  @NonNull
  public final ViewStub bindView;

  @NonNull
  public final ViewStub errorView;

  @NonNull
  public final ViewStub loadingView;

  @NonNull
  public final ViewStub noticeView;

  @NonNull
  public final ViewStub orderView;

  @NonNull
  public final ViewStub payDialogView;

  @NonNull
  public final ViewStub pickNumView;

  @NonNull
  public final ViewStub recommendView;

  @NonNull
  public final ViewStub shopSelectView;

  @NonNull
  public static LayoutRayNeoLuckinFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRayNeoLuckinFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params; attaching is done by hand below, and attachToParent
    // true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_ray_neo_luckin_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  private LayoutRayNeoLuckinFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ViewStub bindView, @NonNull ViewStub errorView, @NonNull ViewStub loadingView,
      @NonNull ViewStub noticeView, @NonNull ViewStub orderView, @NonNull ViewStub payDialogView,
      @NonNull ViewStub pickNumView, @NonNull ViewStub recommendView,
      @NonNull ViewStub shopSelectView) {
    this.rootView = rootView;
    this.bindView = bindView;
    this.errorView = errorView;
    this.loadingView = loadingView;
    this.noticeView = noticeView;
    this.orderView = orderView;
    this.payDialogView = payDialogView;
    this.pickNumView = pickNumView;
    this.recommendView = recommendView;
    this.shopSelectView = shopSelectView;
  }

  @NonNull
  public static LayoutRayNeoLuckinFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing ID is reported below.
    int id;
    // Run bind before any stub is inflated. An inflated stub leaves the tree, so its ID is no
    // longer found unless the inflated view carries that same ID, and bind then throws.
    missingId: {
      id = R.id.bind_view;
      // A view with this ID that is not a ViewStub fails the cast with ClassCastException instead
      // of producing the missing-ID message.
      ViewStub bindView = (ViewStub) rootView.findViewById(id);
      if (bindView == null) {
        break missingId;
      }

      id = R.id.error_view;
      ViewStub errorView = (ViewStub) rootView.findViewById(id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.loading_view;
      ViewStub loadingView = (ViewStub) rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.notice_view;
      ViewStub noticeView = (ViewStub) rootView.findViewById(id);
      if (noticeView == null) {
        break missingId;
      }

      id = R.id.order_view;
      ViewStub orderView = (ViewStub) rootView.findViewById(id);
      if (orderView == null) {
        break missingId;
      }

      id = R.id.pay_dialog_view;
      ViewStub payDialogView = (ViewStub) rootView.findViewById(id);
      if (payDialogView == null) {
        break missingId;
      }

      id = R.id.pick_num_view;
      ViewStub pickNumView = (ViewStub) rootView.findViewById(id);
      if (pickNumView == null) {
        break missingId;
      }

      id = R.id.recommend_view;
      ViewStub recommendView = (ViewStub) rootView.findViewById(id);
      if (recommendView == null) {
        break missingId;
      }

      id = R.id.shop_select_view;
      ViewStub shopSelectView = (ViewStub) rootView.findViewById(id);
      if (shopSelectView == null) {
        break missingId;
      }

      // All nine stubs were found; the root cast still requires a RelativeLayout root.
      return new LayoutRayNeoLuckinFragmentBinding((RelativeLayout) rootView, bindView, errorView,
          loadingView, noticeView, orderView, payDialogView, pickNumView, recommendView,
          shopSelectView);
    }
    // id holds the failing ID. For example, if order_view and shop_select_view are both absent,
    // order_view is reported because it is checked earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
