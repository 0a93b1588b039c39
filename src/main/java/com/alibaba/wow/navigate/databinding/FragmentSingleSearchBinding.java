/*
 * Binds a layout whose root view is a SingleSearchWidget. inflate creates it and bind only
 * validates and casts it, with no child lookups. The public root field aliases the private
 * rootView.
 */
package com.alibaba.wow.navigate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alibaba.wow.navigate.R;
import com.alibaba.wow.navigate.ui.widget.SingleSearchWidget;

public final class FragmentSingleSearchBinding implements ViewBinding {
  @NonNull
  private final SingleSearchWidget rootView;

  @NonNull
  public final SingleSearchWidget root;

  @NonNull
  public static FragmentSingleSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSingleSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the inflater returns the inflated widget instead of the parent, which
    // bind needs to cast.
    View root = inflater.inflate(R.layout.fragment_single_search, parent, false);
    // Requires a non-null parent when attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public SingleSearchWidget getRoot() {
    return rootView;
  }

  private FragmentSingleSearchBinding(@NonNull SingleSearchWidget rootView,
      @NonNull SingleSearchWidget root) {
    this.rootView = rootView;
    this.root = root;
  }

  @NonNull
  public static FragmentSingleSearchBinding bind(@NonNull View rootView) {
    // Checked explicitly because @NonNull does not reject null at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the layout root is not a SingleSearchWidget.
    SingleSearchWidget root = (SingleSearchWidget) rootView;
    return new FragmentSingleSearchBinding((SingleSearchWidget) rootView, root);
  }
}
