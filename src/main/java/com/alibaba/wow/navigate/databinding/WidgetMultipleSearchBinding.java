/*
 * Gives typed access to the widget_multiple_search layout: its HandleTouchConstraintLayout root
 * and its three search elements. Both inflate overloads build the view tree from that layout and
 * hand its root to bind. bind looks each child up by id and returns a binding that holds all of
 * them, or throws a NullPointerException that names the first id it could not find. The
 * constructor is private, so every instance comes from bind and every field is non-null and set
 * once.
 */
package com.alibaba.wow.navigate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.navigate.R;
import com.alibaba.wow.navigate.ui.element.MultiplePointSearchElement;
import com.alibaba.wow.navigate.ui.element.SearchHistoryElement;
import com.alibaba.wow.navigate.ui.element.SearchPoiListElement;
import com.alibaba.wow.navigate.ui.view.HandleTouchConstraintLayout;

public final class WidgetMultipleSearchBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot with its concrete layout type, so callers need no cast.
   */
  @NonNull
  private final HandleTouchConstraintLayout rootView;

  @NonNull
  public final MultiplePointSearchElement multiplePointSearchElement;

  @NonNull
  public final SearchHistoryElement searchHistoryElement;

  @NonNull
  public final SearchPoiListElement searchPoiListElement;

  private WidgetMultipleSearchBinding(@NonNull HandleTouchConstraintLayout rootView,
      @NonNull MultiplePointSearchElement multiplePointSearchElement,
      @NonNull SearchHistoryElement searchHistoryElement,
      @NonNull SearchPoiListElement searchPoiListElement) {
    this.rootView = rootView;
    this.multiplePointSearchElement = multiplePointSearchElement;
    this.searchHistoryElement = searchHistoryElement;
    this.searchPoiListElement = searchPoiListElement;
  }

  @Override
  @NonNull
  public HandleTouchConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetMultipleSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetMultipleSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here so that inflate returns the layout's own root rather than
    // parent. The root is then attached by hand, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.widget_multiple_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetMultipleSearchBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // A failed lookup breaks out to the throw below and skips the lookups after it, and id still
    // holds the id that failed.
    missingId: {
      id = R.id.multiple_point_search_element;
      MultiplePointSearchElement multiplePointSearchElement = ViewBindings.findChildViewById(rootView, id);
      if (multiplePointSearchElement == null) {
        break missingId;
      }

      id = R.id.search_history_element;
      SearchHistoryElement searchHistoryElement = ViewBindings.findChildViewById(rootView, id);
      if (searchHistoryElement == null) {
        break missingId;
      }

      id = R.id.search_poi_list_element;
      SearchPoiListElement searchPoiListElement = ViewBindings.findChildViewById(rootView, id);
      if (searchPoiListElement == null) {
        break missingId;
      }

      // The cast needs the layout root to be a HandleTouchConstraintLayout; any other root type
      // throws ClassCastException.
      return new WidgetMultipleSearchBinding((HandleTouchConstraintLayout) rootView,
          multiplePointSearchElement, searchHistoryElement, searchPoiListElement);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
