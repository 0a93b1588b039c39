/*
 * Wraps the simple_bottom_sheet_content_tv layout, which consists only of a TextView, in a typed
 * holder. Because the TextView is the root, the binding's root and its one public field are the
 * same object. bind therefore does no child lookup and only checks and casts the view.
 */
package com.alibaba.wow.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alibaba.wow.commonui.R;

public final class SimpleBottomSheetContentTvBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView simpleDialogContentTv;

  private SimpleBottomSheetContentTvBinding(@NonNull TextView rootView,
      @NonNull TextView simpleDialogContentTv) {
    this.rootView = rootView;
    this.simpleDialogContentTv = simpleDialogContentTv;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleBottomSheetContentTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleBottomSheetContentTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the returned view the TextView itself; a parent only supplies
    // layout params until addView attaches it.
    View root = inflater.inflate(R.layout.simple_bottom_sheet_content_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleBottomSheetContentTvBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at runtime, and casting null succeeds in Java, so without this
    // check a null root would yield a binding holding null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a TextView.
    TextView simpleDialogContentTv = (TextView) rootView;

    return new SimpleBottomSheetContentTvBinding((TextView) rootView, simpleDialogContentTv);
  }
}
