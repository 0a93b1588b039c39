/*
 * Binds the real-time navigation screen: a ConstraintLayout root holding a NaviMapView and a
 * RealTimeNaviWidget. inflate builds the tree and hands the root to bind. bind finds the map view
 * first, then the widget, and stops at the first absent one. The root field is the same
 * ConstraintLayout as rootView.
 */
package com.alibaba.wow.navigate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.navigate.R;
import com.alibaba.wow.navigate.ui.view.mapview.NaviMapView;
import com.alibaba.wow.navigate.ui.widget.RealTimeNaviWidget;

public final class FragmentRealTimeNaviBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NaviMapView nmvNavi;

  @NonNull
  public final RealTimeNaviWidget realTimeNaviWidget;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public static FragmentRealTimeNaviBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRealTimeNaviBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater must return the inflated root, not the parent, so attaching is left to the
    // check below.
    View root = inflater.inflate(R.layout.fragment_real_time_navi, parent, false);
    // Calling with attachToParent true and a null parent throws NullPointerException at addView.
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

  private FragmentRealTimeNaviBinding(@NonNull ConstraintLayout rootView,
      @NonNull NaviMapView nmvNavi, @NonNull RealTimeNaviWidget realTimeNaviWidget,
      @NonNull ConstraintLayout root) {
    this.rootView = rootView;
    this.nmvNavi = nmvNavi;
    this.realTimeNaviWidget = realTimeNaviWidget;
    this.root = root;
  }

  @NonNull
  public static FragmentRealTimeNaviBinding bind(@NonNull View rootView) {
    // The last id assigned before a break is the one reported in the exception.
    int id;
    missingId: {
      // The map view is checked first. If both children are absent, only nmv_navi is named.
      id = R.id.nmv_navi;
      NaviMapView nmvNavi = ViewBindings.findChildViewById(rootView, id);
      if (nmvNavi == null) {
        break missingId;
      }

      id = R.id.real_time_navi_widget;
      RealTimeNaviWidget realTimeNaviWidget = ViewBindings.findChildViewById(rootView, id);
      if (realTimeNaviWidget == null) {
        break missingId;
      }

      // The root is obtained by a cast rather than a lookup, and it throws ClassCastException for
      // any other root type.
      ConstraintLayout root = (ConstraintLayout) rootView;

      return new FragmentRealTimeNaviBinding((ConstraintLayout) rootView, nmvNavi,
          realTimeNaviWidget, root);
    }
    // For example, if nmv_navi is found but real_time_navi_widget is not, id equals
    // R.id.real_time_navi_widget when this line runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
