/*
 * Wraps the item_search_input_point layout, whose root is a LinearLayout holding an EditText, an
 * ImageFilterView and a TextView, exposed as final fields. Both inflate overloads parse the layout
 * and pass the root to bind. bind resolves the three children in order and either constructs the
 * binding or throws, naming the first absent ID.
 */
package com.alibaba.wow.navigate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.navigate.R;

public final class ItemSearchInputPointBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etPoint;

  @NonNull
  public final ImageFilterView ifvDot;

  @NonNull
  public final TextView tvPoint;

  @NonNull
  public static ItemSearchInputPointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchInputPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the LinearLayout itself, which bind needs; the parent, if any,
    // only supplies layout params here.
    View root = inflater.inflate(R.layout.item_search_input_point, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Private, so every instance passes through bind's null checks first.
   */
  private ItemSearchInputPointBinding(@NonNull LinearLayout rootView, @NonNull EditText etPoint,
      @NonNull ImageFilterView ifvDot, @NonNull TextView tvPoint) {
    this.rootView = rootView;
    this.etPoint = etPoint;
    this.ifvDot = ifvDot;
    this.tvPoint = tvPoint;
  }

  @NonNull
  public static ItemSearchInputPointBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      // et_point is checked first, so a layout missing both et_point and tv_point reports only
      // et_point.
      id = R.id.et_point;
      EditText etPoint = ViewBindings.findChildViewById(rootView, id);
      if (etPoint == null) {
        break missingId;
      }

      id = R.id.ifv_dot;
      ImageFilterView ifvDot = ViewBindings.findChildViewById(rootView, id);
      if (ifvDot == null) {
        break missingId;
      }

      id = R.id.tv_point;
      TextView tvPoint = ViewBindings.findChildViewById(rootView, id);
      if (tvPoint == null) {
        break missingId;
      }

      // Requires the inflated root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new ItemSearchInputPointBinding((LinearLayout) rootView, etPoint, ifvDot, tvPoint);
    }
    // If only ifv_dot is absent, id equals R.id.ifv_dot here and the message ends with a name of
    // the form package:id/ifv_dot.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
