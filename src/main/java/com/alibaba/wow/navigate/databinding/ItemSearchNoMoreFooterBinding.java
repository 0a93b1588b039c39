/*
 * Wraps the item_search_no_more_footer layout, a lone TextView that serves as both the root and
 * tvMsg. inflate produces the view and passes it to bind, which rejects null and casts the same
 * object twice.
 */
package com.alibaba.wow.navigate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alibaba.wow.navigate.R;

public final class ItemSearchNoMoreFooterBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public static ItemSearchNoMoreFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchNoMoreFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so this returns the TextView rather than the parent; a true
    // attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_search_no_more_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  private ItemSearchNoMoreFooterBinding(@NonNull TextView rootView, @NonNull TextView tvMsg) {
    this.rootView = rootView;
    this.tvMsg = tvMsg;
  }

  @NonNull
  public static ItemSearchNoMoreFooterBinding bind(@NonNull View rootView) {
    // Rejects a null root with a NullPointerException carrying only "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is needed because the message view is the root; a root that is not a
    // TextView fails with ClassCastException.
    TextView tvMsg = (TextView) rootView;

    return new ItemSearchNoMoreFooterBinding((TextView) rootView, tvMsg);
  }
}
