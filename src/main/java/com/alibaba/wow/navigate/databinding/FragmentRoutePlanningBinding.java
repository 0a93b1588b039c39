/*
 * Binds a layout whose root view is a RoutePlanningWidget. The view is exposed through both
 * getRoot() and the public root field, which hold the same instance. bind needs no child lookups,
 * only a null check and a cast.
 */
package com.alibaba.wow.navigate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alibaba.wow.navigate.R;
import com.alibaba.wow.navigate.ui.widget.RoutePlanningWidget;

public final class FragmentRoutePlanningBinding implements ViewBinding {
  @NonNull
  private final RoutePlanningWidget rootView;

  @NonNull
  public final RoutePlanningWidget root;

  @NonNull
  public static FragmentRoutePlanningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRoutePlanningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching lets the inflater return the widget that bind casts, rather than the parent.
    View root = inflater.inflate(R.layout.fragment_route_planning, parent, false);
    // A null parent with attachToParent true makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public RoutePlanningWidget getRoot() {
    return rootView;
  }

  private FragmentRoutePlanningBinding(@NonNull RoutePlanningWidget rootView,
      @NonNull RoutePlanningWidget root) {
    this.rootView = rootView;
    this.root = root;
  }

  @NonNull
  public static FragmentRoutePlanningBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so a null argument is caught here with a named
    // message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root type other than RoutePlanningWidget makes this cast throw ClassCastException.
    RoutePlanningWidget root = (RoutePlanningWidget) rootView;
    return new FragmentRoutePlanningBinding((RoutePlanningWidget) rootView, root);
  }
}
