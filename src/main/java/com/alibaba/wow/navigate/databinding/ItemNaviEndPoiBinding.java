/*
 * Binds a list-item layout showing a name between start and end images, plus a plain view. The
 * root is a ConstraintLayout. inflate builds the tree and passes it to bind. bind finds ifv_end,
 * ifv_start, tv_name and view_way in that order and builds the object only when all four exist. If
 * one is absent, bind throws instead of returning a partial binding.
 */
package com.alibaba.wow.navigate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.navigate.R;

public final class ItemNaviEndPoiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageFilterView ifvEnd;

  @NonNull
  public final ImageFilterView ifvStart;

  @NonNull
  public final TextView tvName;

  /**
   * Typed as a plain View, so any kind of view with this id satisfies the lookup.
   */
  @NonNull
  public final View viewWay;

  @NonNull
  public static ItemNaviEndPoiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNaviEndPoiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the new item root rather than the parent because attaching is turned
    // off. A parent passed here still provides layout parameters.
    View root = inflater.inflate(R.layout.item_navi_end_poi, parent, false);
    // When attaching, parent must not be null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private ItemNaviEndPoiBinding(@NonNull ConstraintLayout rootView, @NonNull ImageFilterView ifvEnd,
      @NonNull ImageFilterView ifvStart, @NonNull TextView tvName, @NonNull View viewWay) {
    this.rootView = rootView;
    this.ifvEnd = ifvEnd;
    this.ifvStart = ifvStart;
    this.tvName = tvName;
    this.viewWay = viewWay;
  }

  @NonNull
  public static ItemNaviEndPoiBinding bind(@NonNull View rootView) {
    // id keeps the last id assigned, so the error message below names the view that stopped the
    // lookups.
    int id;
    missingId: {
      // The end image is looked up before the start image. If both are absent, only ifv_end is
      // reported.
      id = R.id.ifv_end;
      ImageFilterView ifvEnd = ViewBindings.findChildViewById(rootView, id);
      if (ifvEnd == null) {
        break missingId;
      }

      id = R.id.ifv_start;
      ImageFilterView ifvStart = ViewBindings.findChildViewById(rootView, id);
      if (ifvStart == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.view_way;
      View viewWay = ViewBindings.findChildViewById(rootView, id);
      if (viewWay == null) {
        break missingId;
      }

      // Throws ClassCastException if the item root is not a ConstraintLayout.
      return new ItemNaviEndPoiBinding((ConstraintLayout) rootView, ifvEnd, ifvStart, tvName,
          viewWay);
    }
    // For example, if both images and the name are found but view_way is not, the message carries
    // the resource name of R.id.view_way.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
