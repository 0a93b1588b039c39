/*
 * Binds a layout whose root view is a SearchResultWidget, with no named children. inflate creates
 * the widget and bind casts it. The public root field and getRoot() therefore return the same
 * object.
 */
package com.alibaba.wow.navigate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alibaba.wow.navigate.R;
import com.alibaba.wow.navigate.ui.widget.SearchResultWidget;

public final class FragmentSearchResultBinding implements ViewBinding {
  @NonNull
  private final SearchResultWidget rootView;

  @NonNull
  public final SearchResultWidget root;

  @NonNull
  public static FragmentSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the widget rather than the parent, and
    // bind relies on that.
    View root = inflater.inflate(R.layout.fragment_search_result, parent, false);
    // parent must be non-null here, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public SearchResultWidget getRoot() {
    return rootView;
  }

  private FragmentSearchResultBinding(@NonNull SearchResultWidget rootView,
      @NonNull SearchResultWidget root) {
    this.rootView = rootView;
    this.root = root;
  }

  @NonNull
  public static FragmentSearchResultBinding bind(@NonNull View rootView) {
    // The annotation is only a hint, so an explicit check turns a null argument into a clear
    // NullPointerException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type makes this cast throw ClassCastException.
    SearchResultWidget root = (SearchResultWidget) rootView;
    return new FragmentSearchResultBinding((SearchResultWidget) rootView, root);
  }
}
