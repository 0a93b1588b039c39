/*
 * Binds a layout whose root view is a MultipleSearchWidget. inflate creates it and bind casts it,
 * with no lookups of children. The public root field and getRoot() return the same widget
 * instance.
 */
package com.alibaba.wow.navigate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alibaba.wow.navigate.R;
import com.alibaba.wow.navigate.ui.widget.MultipleSearchWidget;

public final class FragmentMultipleSearchBinding implements ViewBinding {
  @NonNull
  private final MultipleSearchWidget rootView;

  @NonNull
  public final MultipleSearchWidget root;

  @NonNull
  public static FragmentMultipleSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMultipleSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the inflater returns the new widget rather than the parent. That
    // result is what bind expects.
    View root = inflater.inflate(R.layout.fragment_multiple_search, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public MultipleSearchWidget getRoot() {
    return rootView;
  }

  private FragmentMultipleSearchBinding(@NonNull MultipleSearchWidget rootView,
      @NonNull MultipleSearchWidget root) {
    this.rootView = rootView;
    this.root = root;
  }

  @NonNull
  public static FragmentMultipleSearchBinding bind(@NonNull View rootView) {
    // Enforces the @NonNull contract at run time, before the cast can run.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type makes this cast throw ClassCastException.
    MultipleSearchWidget root = (MultipleSearchWidget) rootView;
    return new FragmentMultipleSearchBinding((MultipleSearchWidget) rootView, root);
  }
}
