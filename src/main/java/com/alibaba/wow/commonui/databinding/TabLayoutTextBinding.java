/*
 * Binds a tab layout rooted in a LinearLayout and exposes the root twice, as rootView and
 * homeRoot, plus an indicator view and a TextView named text1. bind checks indicator and then
 * text1 by id; a missing one ends the labeled block and raises NullPointerException with that id's
 * resource name, otherwise the holder is built.
 */
package com.alibaba.wow.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.commonui.R;

public final class TabLayoutTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout homeRoot;

  @NonNull
  public final View indicator;

  @NonNull
  public final TextView text1;

  @NonNull
  public static TabLayoutTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabLayoutTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tab_layout_text, parent, false);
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

  private TabLayoutTextBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout homeRoot,
      @NonNull View indicator, @NonNull TextView text1) {
    this.rootView = rootView;
    this.homeRoot = homeRoot;
    this.indicator = indicator;
    this.text1 = text1;
  }

  @NonNull
  public static TabLayoutTextBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that could not be found.
    int id;
    missingId: {
      // homeRoot is the root view itself, so it is taken by cast instead of a child lookup, which
      // searches only below the root.
      LinearLayout homeRoot = (LinearLayout) rootView;

      // indicator is declared as a plain View, so any view type with this id is accepted.
      id = R.id.indicator;
      View indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.text1;
      // The lookup result is assigned to TextView without a check, so a view of another type with
      // this id throws ClassCastException.
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      return new TabLayoutTextBinding((LinearLayout) rootView, homeRoot, indicator, text1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
