/*
 * Binds a layout whose root view is itself a NavigateHomeWidget, so there are no child lookups.
 * Both rootView and the public root field point to that one widget. inflate creates the view and
 * passes it to bind, and bind only checks for null and casts.
 */
package com.alibaba.wow.navigate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alibaba.wow.navigate.R;
import com.alibaba.wow.navigate.ui.widget.NavigateHomeWidget;

public final class FragmentMapHomeBinding implements ViewBinding {
  @NonNull
  private final NavigateHomeWidget rootView;

  @NonNull
  public final NavigateHomeWidget root;

  @NonNull
  public static FragmentMapHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here makes the inflater return the widget itself, which bind casts.
    View root = inflater.inflate(R.layout.fragment_map_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public NavigateHomeWidget getRoot() {
    return rootView;
  }

  private FragmentMapHomeBinding(@NonNull NavigateHomeWidget rootView,
      @NonNull NavigateHomeWidget root) {
    this.rootView = rootView;
    this.root = root;
  }

  @NonNull
  public static FragmentMapHomeBinding bind(@NonNull View rootView) {
    // The @NonNull annotation does not stop a null at run time, so bind checks explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is some other view type.
    NavigateHomeWidget root = (NavigateHomeWidget) rootView;
    return new FragmentMapHomeBinding((NavigateHomeWidget) rootView, root);
  }
}
