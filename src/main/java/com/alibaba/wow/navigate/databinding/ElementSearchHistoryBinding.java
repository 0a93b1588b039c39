/*
 * Binds the layout element_search_history: a ConstraintLayout root holding a divider, three add
 * rows each with an icon, a container and a label, a ConstraintHeightRecyclerView, and two more
 * labels. Both inflate methods pass the new view to bind. bind looks up thirteen children in a
 * fixed order, builds the binding only when every lookup succeeds, and otherwise throws a
 * NullPointerException naming the first id it could not find.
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
import com.alibaba.wow.navigate.ui.view.ConstraintHeightRecyclerView;

/**
 * Holds references only; it keeps no listeners or state other than the final view fields set in
 * the constructor.
 */
public final class ElementSearchHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as plain View, so the layout may use any view class for the divider id without
   * breaking bind.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivAddCollection;

  @NonNull
  public final ImageView ivAddCompany;

  @NonNull
  public final ImageView ivAddHome;

  @NonNull
  public final LinearLayout llAddCollection;

  @NonNull
  public final LinearLayout llAddCompany;

  @NonNull
  public final LinearLayout llAddHome;

  /**
   * Declared with the project's ConstraintHeightRecyclerView type, so the layout must use that
   * class or a subclass of it for rv_search_history.
   */
  @NonNull
  public final ConstraintHeightRecyclerView rvSearchHistory;

  @NonNull
  public final TextView tvAddCollection;

  @NonNull
  public final TextView tvAddCompany;

  @NonNull
  public final TextView tvAddHome;

  @NonNull
  public final TextView tvClear;

  @NonNull
  public final TextView tvHistory;

  /**
   * Reached only from bind after each argument has been checked for null.
   */
  private ElementSearchHistoryBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull ImageView ivAddCollection, @NonNull ImageView ivAddCompany,
      @NonNull ImageView ivAddHome, @NonNull LinearLayout llAddCollection,
      @NonNull LinearLayout llAddCompany, @NonNull LinearLayout llAddHome,
      @NonNull ConstraintHeightRecyclerView rvSearchHistory, @NonNull TextView tvAddCollection,
      @NonNull TextView tvAddCompany, @NonNull TextView tvAddHome, @NonNull TextView tvClear,
      @NonNull TextView tvHistory) {
    this.rootView = rootView;
    this.divider = divider;
    this.ivAddCollection = ivAddCollection;
    this.ivAddCompany = ivAddCompany;
    this.ivAddHome = ivAddHome;
    this.llAddCollection = llAddCollection;
    this.llAddCompany = llAddCompany;
    this.llAddHome = llAddHome;
    this.rvSearchHistory = rvSearchHistory;
    this.tvAddCollection = tvAddCollection;
    this.tvAddCompany = tvAddCompany;
    this.tvAddHome = tvAddHome;
    this.tvClear = tvClear;
    this.tvHistory = tvHistory;
  }

  /**
   * Exposes the root with its concrete ConstraintLayout type instead of the plain View that the
   * ViewBinding interface declares.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Detached inflation: the returned root has no parent, and no layout params are taken from one.
   */
  @NonNull
  public static ElementSearchHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: a null parent together with attachToParent set to true fails at addView.
   */
  @NonNull
  public static ElementSearchHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root, and bind needs that root.
    // A non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.element_search_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the view inflated from element_search_history, because it casts that view to
   * ConstraintLayout before returning.
   */
  @NonNull
  public static ElementSearchHistoryBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // Each failed lookup breaks out of this block with id still set, so the error path can report
    // which id was missing.
    missingId: {
      // The lookup order decides which id is reported. For example, if divider is present but both
      // iv_add_home and tv_clear are missing, the message names iv_add_home.
      id = R.id.divider;
      // The search covers only views below rootView, so a view whose id matches the root itself
      // would not count as found.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_add_collection;
      ImageView ivAddCollection = ViewBindings.findChildViewById(rootView, id);
      if (ivAddCollection == null) {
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

      id = R.id.ll_add_collection;
      LinearLayout llAddCollection = ViewBindings.findChildViewById(rootView, id);
      if (llAddCollection == null) {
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

      id = R.id.rv_search_history;
      ConstraintHeightRecyclerView rvSearchHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchHistory == null) {
        break missingId;
      }

      id = R.id.tv_add_collection;
      TextView tvAddCollection = ViewBindings.findChildViewById(rootView, id);
      if (tvAddCollection == null) {
        break missingId;
      }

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

      id = R.id.tv_clear;
      TextView tvClear = ViewBindings.findChildViewById(rootView, id);
      if (tvClear == null) {
        break missingId;
      }

      id = R.id.tv_history;
      TextView tvHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvHistory == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the top-level view of the layout is not a
      // ConstraintLayout.
      return new ElementSearchHistoryBinding((ConstraintLayout) rootView, divider, ivAddCollection,
          ivAddCompany, ivAddHome, llAddCollection, llAddCompany, llAddHome, rvSearchHistory,
          tvAddCollection, tvAddCompany, tvAddHome, tvClear, tvHistory);
    }
    // getResourceName gives the id as text such as package:id/tv_clear, which is then put into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
