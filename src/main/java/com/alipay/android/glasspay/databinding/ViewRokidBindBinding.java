/*
 * Binds a layout whose LinearLayout root holds a single BorderedTextSwitcher, reached through
 * bindTopNoticeText. inflate builds the view tree and hands its root to bind. bind either finds
 * the switcher and builds the binding or throws a NullPointerException naming the missing ID.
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
import com.alipay.glass.ui.widget.BorderedTextSwitcher;

/**
 * Typed handle on R.layout.view_rokid_bind, as view binding generates it.
 */
public final class ViewRokidBindBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BorderedTextSwitcher bindTopNoticeText;

  private ViewRokidBindBinding(@NonNull LinearLayout rootView, @NonNull BorderedTextSwitcher bindTopNoticeText) {
    this.rootView = rootView;
    this.bindTopNoticeText = bindTopNoticeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRokidBindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRokidBindBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false, so the returned view is the layout root and not the
    // parent. The parent only supplies layout params; attaching happens below and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_rokid_bind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRokidBindBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bind_top_notice_text;
      BorderedTextSwitcher bindTopNoticeText = rootView.findViewById(id);
      // findViewById searches rootView and all of its descendants, so null means no view in the
      // inflated tree carries this ID.
      if (bindTopNoticeText == null) {
        break missingId;
      }

      // Reached only when the lookup succeeded. The cast fails with ClassCastException if the root
      // passed in is not a LinearLayout.
      return new ViewRokidBindBinding((LinearLayout) rootView, bindTopNoticeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
