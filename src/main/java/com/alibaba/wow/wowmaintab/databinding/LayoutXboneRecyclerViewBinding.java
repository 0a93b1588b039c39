/*
 * Wraps the inflated layout_xbone_recycler_view layout: a LinearLayout root holding one required
 * RecyclerView. Both inflate overloads end in bind, which looks up xbone_page_rv under the root
 * and either builds the binding or throws with the missing ID's resource name.
 */
package com.alibaba.wow.wowmaintab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.wowmaintab.R;

public final class LayoutXboneRecyclerViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView xbonePageRv;

  @NonNull
  public static LayoutXboneRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutXboneRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // parent, which bind needs. Parent still supplies layout params, and attaching is done by hand
    // on the next lines.
    View root = inflater.inflate(R.layout.layout_xbone_recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutXboneRecyclerViewBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the return and falls into the throw below, with id
    // still holding the ID that was looked up.
    missingId: {
      id = R.id.xbone_page_rv;
      RecyclerView xbonePageRv = ViewBindings.findChildViewById(rootView, id);
      if (xbonePageRv == null) {
        break missingId;
      }

      return new LayoutXboneRecyclerViewBinding((LinearLayout) rootView, xbonePageRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private LayoutXboneRecyclerViewBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView xbonePageRv) {
    this.rootView = rootView;
    this.xbonePageRv = xbonePageRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
