/*
 * Binds a layout whose root is a NaviEndWidget. Unlike the other single-widget bindings, it keeps
 * only the private rootView and has no public root field, so getRoot() is the only way to reach
 * the widget.
 */
package com.alibaba.wow.navigate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alibaba.wow.navigate.R;
import com.alibaba.wow.navigate.ui.widget.NaviEndWidget;

public final class FragmentNaviEndBinding implements ViewBinding {
  @NonNull
  private final NaviEndWidget rootView;

  @NonNull
  public static FragmentNaviEndBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNaviEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater must return the widget itself, not the parent, so attaching is deferred to the
    // branch below.
    View root = inflater.inflate(R.layout.fragment_navi_end, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public NaviEndWidget getRoot() {
    return rootView;
  }

  private FragmentNaviEndBinding(@NonNull NaviEndWidget rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public static FragmentNaviEndBinding bind(@NonNull View rootView) {
    // An explicit run-time null check, because the annotation alone enforces nothing.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view passed in is not a NaviEndWidget.
    return new FragmentNaviEndBinding((NaviEndWidget) rootView);
  }
}
