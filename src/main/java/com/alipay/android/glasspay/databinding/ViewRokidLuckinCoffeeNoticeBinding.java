/*
 * Wraps the notice layout's LinearLayout root. The layout exposes no child views by ID, so binding
 * does no lookups and only checks the root itself.
 */
package com.alipay.android.glasspay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.alipay.android.glasspay.R;

/**
 * Typed handle on R.layout.view_rokid_luckin_coffee_notice, as view binding generates it.
 */
public final class ViewRokidLuckinCoffeeNoticeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ViewRokidLuckinCoffeeNoticeBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRokidLuckinCoffeeNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRokidLuckinCoffeeNoticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params from it. attachToRoot stays false, so
    // the view is added at most once, by the addView call below. parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_rokid_luckin_coffee_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRokidLuckinCoffeeNoticeBinding bind(@NonNull View rootView) {
    // An explicit check, so a null root fails here with the message "rootView" instead of later
    // inside the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The cast needs the layout's root to be a LinearLayout; any other root type raises
    // ClassCastException.
    return new ViewRokidLuckinCoffeeNoticeBinding((LinearLayout) rootView);
  }
}
