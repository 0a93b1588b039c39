/*
 * Gives typed access to the widget_navigate_home layout: a ConstraintLayout root, its
 * HandleTouchView, ImageViews, LinearLayouts, TextViews and SinglePointSearchElement, and a nested
 * title bar binding. inflate builds the tree and passes the root to bind. bind fetches each child
 * by id and returns a binding only when every child is present; otherwise it throws with the first
 * missing id. The title bar is the one child not stored as a view: bind wraps it in
 * LayoutNavTitleBarBinding partway through the lookups. Only bind reaches the private constructor.
 */
package com.alibaba.wow.navigate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.navigate.R;
import com.alibaba.wow.navigate.ui.element.SinglePointSearchElement;
import com.alibaba.wow.navigate.ui.view.HandleTouchView;

public final class WidgetNavigateHomeBinding implements ViewBinding {
  /**
   * Private; getRoot returns it typed as ConstraintLayout, so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HandleTouchView functionBg;

  @NonNull
  public final ImageView ivAddCompany;

  @NonNull
  public final ImageView ivAddHome;

  @NonNull
  public final ImageView ivCollectAddress;

  @NonNull
  public final ImageView ivGaode;

  @NonNull
  public final ImageView ivRefresh;

  @NonNull
  public final LinearLayout llAddCompany;

  @NonNull
  public final LinearLayout llAddHome;

  @NonNull
  public final LinearLayout llAuth;

  @NonNull
  public final LinearLayout llCollectAddress;

  @NonNull
  public final SinglePointSearchElement searchPoiHeader;

  /**
   * Holds a LayoutNavTitleBarBinding built from the title_bar view rather than the view itself, so
   * callers go through that binding to reach this part of the layout.
   */
  @NonNull
  public final LayoutNavTitleBarBinding titleBar;

  @NonNull
  public final TextView tvAddCompany;

  @NonNull
  public final TextView tvAddHome;

  @NonNull
  public final TextView tvCollectAddresse;

  @NonNull
  public final TextView tvGaodeAuth;

  /**
   * Stores the views and nested binding that bind has already produced; it performs no checks of
   * its own.
   */
  private WidgetNavigateHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull HandleTouchView functionBg, @NonNull ImageView ivAddCompany,
      @NonNull ImageView ivAddHome, @NonNull ImageView ivCollectAddress,
      @NonNull ImageView ivGaode, @NonNull ImageView ivRefresh,
      @NonNull LinearLayout llAddCompany, @NonNull LinearLayout llAddHome,
      @NonNull LinearLayout llAuth, @NonNull LinearLayout llCollectAddress,
      @NonNull SinglePointSearchElement searchPoiHeader, @NonNull LayoutNavTitleBarBinding titleBar,
      @NonNull TextView tvAddCompany, @NonNull TextView tvAddHome,
      @NonNull TextView tvCollectAddresse, @NonNull TextView tvGaodeAuth) {
    this.rootView = rootView;
    this.functionBg = functionBg;
    this.ivAddCompany = ivAddCompany;
    this.ivAddHome = ivAddHome;
    this.ivCollectAddress = ivCollectAddress;
    this.ivGaode = ivGaode;
    this.ivRefresh = ivRefresh;
    this.llAddCompany = llAddCompany;
    this.llAddHome = llAddHome;
    this.llAuth = llAuth;
    this.llCollectAddress = llCollectAddress;
    this.searchPoiHeader = searchPoiHeader;
    this.titleBar = titleBar;
    this.tvAddCompany = tvAddCompany;
    this.tvAddHome = tvAddHome;
    this.tvCollectAddresse = tvCollectAddresse;
    this.tvGaodeAuth = tvGaodeAuth;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetNavigateHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetNavigateHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout's own root rather than parent, as bind expects.
    // Attaching is done afterwards and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.widget_navigate_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetNavigateHomeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Any failed lookup breaks straight to the throw after this block. id keeps the failing id,
    // and the lookups after it are skipped.
    missingId: {
      id = R.id.function_bg;
      HandleTouchView functionBg = ViewBindings.findChildViewById(rootView, id);
      if (functionBg == null) {
        break missingId;
      }

      id = R.id.iv_add_company;
      ImageView ivAddCompany = ViewBindings.findChildViewById(rootView, id);
      if (ivAddCompany == null) {
        break missingId;
      }

      id = R.id.iv_add_home;
      ImageView ivAddHome = ViewBindings.findChildViewById(rootView, id);
      if (ivAddHome == null) {
        break missingId;
      }

      id = R.id.iv_collect_address;
      ImageView ivCollectAddress = ViewBindings.findChildViewById(rootView, id);
      if (ivCollectAddress == null) {
        break missingId;
      }

      id = R.id.iv_gaode;
      ImageView ivGaode = ViewBindings.findChildViewById(rootView, id);
      if (ivGaode == null) {
        break missingId;
      }

      id = R.id.iv_refresh;
      ImageView ivRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivRefresh == null) {
        break missingId;
      }

      id = R.id.ll_add_company;
      LinearLayout llAddCompany = ViewBindings.findChildViewById(rootView, id);
      if (llAddCompany == null) {
        break missingId;
      }

      id = R.id.ll_add_home;
      LinearLayout llAddHome = ViewBindings.findChildViewById(rootView, id);
      if (llAddHome == null) {
        break missingId;
      }

      id = R.id.ll_auth;
      LinearLayout llAuth = ViewBindings.findChildViewById(rootView, id);
      if (llAuth == null) {
        break missingId;
      }

      id = R.id.ll_collect_address;
      LinearLayout llCollectAddress = ViewBindings.findChildViewById(rootView, id);
      if (llCollectAddress == null) {
        break missingId;
      }

      id = R.id.search_poi_header;
      SinglePointSearchElement searchPoiHeader = ViewBindings.findChildViewById(rootView, id);
      if (searchPoiHeader == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // Fetched as a plain View, because its own children are looked up by the nested binding, not
      // by this class.
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // Runs before the four TextView lookups below, so anything LayoutNavTitleBarBinding.bind
      // throws for the title bar surfaces ahead of a missing tv_ id.
      LayoutNavTitleBarBinding binding_titleBar = LayoutNavTitleBarBinding.bind(titleBar);

      id = R.id.tv_add_company;
      TextView tvAddCompany = ViewBindings.findChildViewById(rootView, id);
      if (tvAddCompany == null) {
        break missingId;
      }

      id = R.id.tv_add_home;
      TextView tvAddHome = ViewBindings.findChildViewById(rootView, id);
      if (tvAddHome == null) {
        break missingId;
      }

      id = R.id.tv_collect_addresse;
      TextView tvCollectAddresse = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectAddresse == null) {
        break missingId;
      }

      // Example: if tv_gaode_auth were the only id missing, every earlier lookup, including the
      // title bar binding, completes. id is left at R.id.tv_gaode_auth, and the message names it.
      id = R.id.tv_gaode_auth;
      TextView tvGaodeAuth = ViewBindings.findChildViewById(rootView, id);
      if (tvGaodeAuth == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or the cast throws ClassCastException; titleBar is
      // passed as the nested binding, not the raw view.
      return new WidgetNavigateHomeBinding((ConstraintLayout) rootView, functionBg, ivAddCompany,
          ivAddHome, ivCollectAddress, ivGaode, ivRefresh, llAddCompany, llAddHome, llAuth,
          llCollectAddress, searchPoiHeader, binding_titleBar, tvAddCompany, tvAddHome,
          tvCollectAddresse, tvGaodeAuth);
    }
    // getResourceName turns the int id into its package:type/entry name, so the exception names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
