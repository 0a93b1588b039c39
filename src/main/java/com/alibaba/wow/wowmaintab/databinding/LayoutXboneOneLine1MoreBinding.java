/*
 * Binds a row whose only looked-up child is the RecyclerView rv_more. Both inflate methods funnel
 * into bind, which returns the binding when rv_more is under the root and throws a
 * NullPointerException naming it when it is not.
 */
package com.alibaba.wow.wowmaintab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.wowmaintab.R;

/**
 * Binding for R.layout.layout_xbone_one_line_1_more (an XBone recommendation row). The layout root must be a LinearLayout,
 * because bind casts it.
 */
public final class LayoutXboneOneLine1MoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * No adapter or layout manager is set here; rvMore is the view exactly as the layout defines it.
   */
  @NonNull
  public final RecyclerView rvMore;

  @NonNull
  public static LayoutXboneOneLine1MoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root unattached and without layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutXboneOneLine1MoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView below rather than by the inflater, so it needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_xbone_one_line_1_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutXboneOneLine1MoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single lookup, the id read in the message below is always rv_more.
      id = R.id.rv_more;
      RecyclerView rvMore = ViewBindings.findChildViewById(rootView, id);
      if (rvMore == null) {
        break missingId;
      }

      return new LayoutXboneOneLine1MoreBinding((LinearLayout) rootView, rvMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private LayoutXboneOneLine1MoreBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvMore) {
    this.rootView = rootView;
    this.rvMore = rvMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
