/*
 * Binds the single-point search layout to a holder that has typed references to its root and six
 * child views. inflate builds the tree from the layout and passes it to bind. bind looks up each
 * child in turn and returns a holder only when all six are found; otherwise it throws a
 * NullPointerException naming the first missing ID. Unlike the other two holders, this root is a
 * HandleTouchConstraintLayout, so getRoot returns that type.
 */
package com.alibaba.wow.navigate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.navigate.R;
import com.alibaba.wow.navigate.ui.element.SearchHistoryElement;
import com.alibaba.wow.navigate.ui.element.SearchPoiListElement;
import com.alibaba.wow.navigate.ui.element.SinglePointSearchElement;
import com.alibaba.wow.navigate.ui.view.HandleTouchConstraintLayout;
import com.alibaba.wow.navigate.ui.view.HandleTouchFrameLayout;

public final class WidgetSingleSearchBinding implements ViewBinding {
  /**
   * bind casts the supplied root to this exact type, so any other root class causes a
   * ClassCastException.
   */
  @NonNull
  private final HandleTouchConstraintLayout rootView;

  /**
   * The loading container and ivLoading are separate fields. Code can reach the container and the
   * image without going through each other.
   */
  @NonNull
  public final HandleTouchFrameLayout flLoadingContainer;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final SearchHistoryElement searchHistoryElement;

  @NonNull
  public final SinglePointSearchElement searchPoiHeader;

  @NonNull
  public final SearchPoiListElement searchPoiListElement;

  @NonNull
  public final TextView tvMsg;

  /**
   * Only bind calls this, after it has checked that every argument is non-null.
   */
  private WidgetSingleSearchBinding(@NonNull HandleTouchConstraintLayout rootView,
      @NonNull HandleTouchFrameLayout flLoadingContainer, @NonNull ImageView ivLoading,
      @NonNull SearchHistoryElement searchHistoryElement,
      @NonNull SinglePointSearchElement searchPoiHeader,
      @NonNull SearchPoiListElement searchPoiListElement, @NonNull TextView tvMsg) {
    this.rootView = rootView;
    this.flLoadingContainer = flLoadingContainer;
    this.ivLoading = ivLoading;
    this.searchHistoryElement = searchHistoryElement;
    this.searchPoiHeader = searchPoiHeader;
    this.searchPoiListElement = searchPoiListElement;
    this.tvMsg = tvMsg;
  }

  @Override
  @NonNull
  public HandleTouchConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSingleSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, since addView is called on it without a
   * check.
   */
  @NonNull
  public static WidgetSingleSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag stops the inflater from attaching the view. The parent still shapes the
    // root's layout params, and the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.widget_single_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The six IDs are checked in the order written. If several are missing, only the first one
   * reaches the error message.
   */
  @NonNull
  public static WidgetSingleSearchBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      id = R.id.fl_loading_container;
      HandleTouchFrameLayout flLoadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (flLoadingContainer == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.search_history_element;
      SearchHistoryElement searchHistoryElement = ViewBindings.findChildViewById(rootView, id);
      if (searchHistoryElement == null) {
        break missingId;
      }

      id = R.id.search_poi_header;
      SinglePointSearchElement searchPoiHeader = ViewBindings.findChildViewById(rootView, id);
      if (searchPoiHeader == null) {
        break missingId;
      }

      id = R.id.search_poi_list_element;
      SearchPoiListElement searchPoiListElement = ViewBindings.findChildViewById(rootView, id);
      if (searchPoiListElement == null) {
        break missingId;
      }

      id = R.id.tv_msg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      // All six lookups have passed here. The only failure left is the root cast.
      return new WidgetSingleSearchBinding((HandleTouchConstraintLayout) rootView,
          flLoadingContainer, ivLoading, searchHistoryElement, searchPoiHeader,
          searchPoiListElement, tvMsg);
    }
    // For example, if search_history_element is missing, the message ends with
    // "<package>:id/search_history_element", because id still holds that value when the block is
    // left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
