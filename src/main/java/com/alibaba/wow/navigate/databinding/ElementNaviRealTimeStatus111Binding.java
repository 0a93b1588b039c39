/*
 * Binds the layout element_navi_real_time_status111, whose RelativeLayout root holds a GPS status
 * item view from the navigation SDK and paired collapsed and expanded groups of text and image
 * views. bind is the one place where views are resolved, and both inflate methods end there. It
 * checks the fifteen child ids one by one in a fixed order, and on the first miss it throws a
 * NullPointerException naming that id. The root is exposed twice: once through getRoot and once as
 * the public field naviSdkNaviinfoPor, and both refer to the same object.
 */
package com.alibaba.wow.navigate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.navigate.R;
import com.amap.api.navi.view.statusbar.StatusBarGpsItemView;

/**
 * Immutable after construction; instances come only from bind, so every public field is non-null.
 */
public final class ElementNaviRealTimeStatus111Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as the navigation SDK's StatusBarGpsItemView, so the layout must declare that exact
   * class or a subclass of it under navi_gps_view.
   */
  @NonNull
  public final StatusBarGpsItemView naviGpsView;

  /**
   * The collapsed and expanded groups are separate views that each have their own text and image
   * children. Both sets must be present in the layout even if only one is shown at a time.
   */
  @NonNull
  public final RelativeLayout naviSdkLbsPorNaviinfoCollapsed;

  @NonNull
  public final TextView naviSdkLbsPorNaviinfoDisTextCollapsed;

  @NonNull
  public final TextView naviSdkLbsPorNaviinfoDisTextExpand;

  @NonNull
  public final RelativeLayout naviSdkLbsPorNaviinfoExpand;

  @NonNull
  public final TextView naviSdkLbsPorNaviinfoNextRoadTextCollapsed;

  @NonNull
  public final TextView naviSdkLbsPorNaviinfoNextRoadTextExpand;

  @NonNull
  public final ImageView naviSdkLbsPorNaviinfoNextturnCollapsed;

  @NonNull
  public final ImageView naviSdkLbsPorNaviinfoNextturnExpand;

  @NonNull
  public final ImageView naviSdkLbsPorNaviinfoSecondturnExpand;

  @NonNull
  public final TextView naviSdkLbsPorNaviinfoSecondturnText;

  @NonNull
  public final TextView naviSdkLbsPorNewRoadExitCollapsed;

  @NonNull
  public final TextView naviSdkLbsPorNextRoadEnterCollapsed;

  @NonNull
  public final TextView naviSdkLbsPorNextRoadEnterExpand;

  @NonNull
  public final TextView naviSdkLbsPorNextRoadExitExpand;

  /**
   * The same object as rootView, filled from the root itself rather than from a child lookup.
   */
  @NonNull
  public final RelativeLayout naviSdkNaviinfoPor;

  /**
   * Stores the references checked in bind. The first and last arguments are the same
   * RelativeLayout.
   */
  private ElementNaviRealTimeStatus111Binding(@NonNull RelativeLayout rootView,
      @NonNull StatusBarGpsItemView naviGpsView,
      @NonNull RelativeLayout naviSdkLbsPorNaviinfoCollapsed,
      @NonNull TextView naviSdkLbsPorNaviinfoDisTextCollapsed,
      @NonNull TextView naviSdkLbsPorNaviinfoDisTextExpand,
      @NonNull RelativeLayout naviSdkLbsPorNaviinfoExpand,
      @NonNull TextView naviSdkLbsPorNaviinfoNextRoadTextCollapsed,
      @NonNull TextView naviSdkLbsPorNaviinfoNextRoadTextExpand,
      @NonNull ImageView naviSdkLbsPorNaviinfoNextturnCollapsed,
      @NonNull ImageView naviSdkLbsPorNaviinfoNextturnExpand,
      @NonNull ImageView naviSdkLbsPorNaviinfoSecondturnExpand,
      @NonNull TextView naviSdkLbsPorNaviinfoSecondturnText,
      @NonNull TextView naviSdkLbsPorNewRoadExitCollapsed,
      @NonNull TextView naviSdkLbsPorNextRoadEnterCollapsed,
      @NonNull TextView naviSdkLbsPorNextRoadEnterExpand,
      @NonNull TextView naviSdkLbsPorNextRoadExitExpand,
      @NonNull RelativeLayout naviSdkNaviinfoPor) {
    this.rootView = rootView;
    this.naviGpsView = naviGpsView;
    this.naviSdkLbsPorNaviinfoCollapsed = naviSdkLbsPorNaviinfoCollapsed;
    this.naviSdkLbsPorNaviinfoDisTextCollapsed = naviSdkLbsPorNaviinfoDisTextCollapsed;
    this.naviSdkLbsPorNaviinfoDisTextExpand = naviSdkLbsPorNaviinfoDisTextExpand;
    this.naviSdkLbsPorNaviinfoExpand = naviSdkLbsPorNaviinfoExpand;
    this.naviSdkLbsPorNaviinfoNextRoadTextCollapsed = naviSdkLbsPorNaviinfoNextRoadTextCollapsed;
    this.naviSdkLbsPorNaviinfoNextRoadTextExpand = naviSdkLbsPorNaviinfoNextRoadTextExpand;
    this.naviSdkLbsPorNaviinfoNextturnCollapsed = naviSdkLbsPorNaviinfoNextturnCollapsed;
    this.naviSdkLbsPorNaviinfoNextturnExpand = naviSdkLbsPorNaviinfoNextturnExpand;
    this.naviSdkLbsPorNaviinfoSecondturnExpand = naviSdkLbsPorNaviinfoSecondturnExpand;
    this.naviSdkLbsPorNaviinfoSecondturnText = naviSdkLbsPorNaviinfoSecondturnText;
    this.naviSdkLbsPorNewRoadExitCollapsed = naviSdkLbsPorNewRoadExitCollapsed;
    this.naviSdkLbsPorNextRoadEnterCollapsed = naviSdkLbsPorNextRoadEnterCollapsed;
    this.naviSdkLbsPorNextRoadEnterExpand = naviSdkLbsPorNextRoadEnterExpand;
    this.naviSdkLbsPorNextRoadExitExpand = naviSdkLbsPorNextRoadExitExpand;
    this.naviSdkNaviinfoPor = naviSdkNaviinfoPor;
  }

  /**
   * Returns the RelativeLayout root, the same instance that naviSdkNaviinfoPor holds.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the caller decides where the returned root goes.
   */
  @NonNull
  public static ElementNaviRealTimeStatus111Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it without a
   * check.
   */
  @NonNull
  public static ElementNaviRealTimeStatus111Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false in the inflater call so that it returns the layout root,
    // which bind needs, rather than the parent. Attaching is then done by hand on the next lines.
    View root = inflater.inflate(R.layout.element_navi_real_time_status111, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view that was inflated from this layout, for example one inflated elsewhere and
   * passed in later.
   */
  @NonNull
  public static ElementNaviRealTimeStatus111Binding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // Breaking out of this labeled block skips the return and reaches the error path, with id left
    // set to the lookup that failed.
    missingId: {
      // The order of these fifteen lookups decides which id is reported when more than one is
      // missing. For example, if navi_gps_view and a disText view are both absent, the message
      // names navi_gps_view.
      id = R.id.navi_gps_view;
      // findChildViewById searches only the views below rootView, never rootView itself, so a
      // missing or misplaced id here ends in the error path.
      StatusBarGpsItemView naviGpsView = ViewBindings.findChildViewById(rootView, id);
      if (naviGpsView == null) {
        break missingId;
      }

      id = R.id.navi_sdk_lbs_por_naviinfo_collapsed;
      RelativeLayout naviSdkLbsPorNaviinfoCollapsed = ViewBindings.findChildViewById(rootView, id);
      if (naviSdkLbsPorNaviinfoCollapsed == null) {
        break missingId;
      }

      id = R.id.navi_sdk_lbs_por_naviinfo_disText_collapsed;
      TextView naviSdkLbsPorNaviinfoDisTextCollapsed = ViewBindings.findChildViewById(rootView, id);
      if (naviSdkLbsPorNaviinfoDisTextCollapsed == null) {
        break missingId;
      }

      id = R.id.navi_sdk_lbs_por_naviinfo_disText_expand;
      TextView naviSdkLbsPorNaviinfoDisTextExpand = ViewBindings.findChildViewById(rootView, id);
      if (naviSdkLbsPorNaviinfoDisTextExpand == null) {
        break missingId;
      }

      id = R.id.navi_sdk_lbs_por_naviinfo_expand;
      RelativeLayout naviSdkLbsPorNaviinfoExpand = ViewBindings.findChildViewById(rootView, id);
      if (naviSdkLbsPorNaviinfoExpand == null) {
        break missingId;
      }

      // The expanded and collapsed variants are looked up as separate ids, and losing either one
      // from the layout makes bind fail.
      id = R.id.navi_sdk_lbs_por_naviinfo_nextRoadText_collapsed;
      TextView naviSdkLbsPorNaviinfoNextRoadTextCollapsed = ViewBindings.findChildViewById(rootView, id);
      if (naviSdkLbsPorNaviinfoNextRoadTextCollapsed == null) {
        break missingId;
      }

      id = R.id.navi_sdk_lbs_por_naviinfo_nextRoadText_expand;
      TextView naviSdkLbsPorNaviinfoNextRoadTextExpand = ViewBindings.findChildViewById(rootView, id);
      if (naviSdkLbsPorNaviinfoNextRoadTextExpand == null) {
        break missingId;
      }

      id = R.id.navi_sdk_lbs_por_naviinfo_nextturn_collapsed;
      ImageView naviSdkLbsPorNaviinfoNextturnCollapsed = ViewBindings.findChildViewById(rootView, id);
      if (naviSdkLbsPorNaviinfoNextturnCollapsed == null) {
        break missingId;
      }

      id = R.id.navi_sdk_lbs_por_naviinfo_nextturn_expand;
      ImageView naviSdkLbsPorNaviinfoNextturnExpand = ViewBindings.findChildViewById(rootView, id);
      if (naviSdkLbsPorNaviinfoNextturnExpand == null) {
        break missingId;
      }

      id = R.id.navi_sdk_lbs_por_naviinfo_secondturn_expand;
      ImageView naviSdkLbsPorNaviinfoSecondturnExpand = ViewBindings.findChildViewById(rootView, id);
      if (naviSdkLbsPorNaviinfoSecondturnExpand == null) {
        break missingId;
      }

      id = R.id.navi_sdk_lbs_por_naviinfo_secondturn_text;
      TextView naviSdkLbsPorNaviinfoSecondturnText = ViewBindings.findChildViewById(rootView, id);
      if (naviSdkLbsPorNaviinfoSecondturnText == null) {
        break missingId;
      }

      id = R.id.navi_sdk_lbs_por_newRoad_exit_collapsed;
      TextView naviSdkLbsPorNewRoadExitCollapsed = ViewBindings.findChildViewById(rootView, id);
      if (naviSdkLbsPorNewRoadExitCollapsed == null) {
        break missingId;
      }

      id = R.id.navi_sdk_lbs_por_nextRoad_enter_collapsed;
      TextView naviSdkLbsPorNextRoadEnterCollapsed = ViewBindings.findChildViewById(rootView, id);
      if (naviSdkLbsPorNextRoadEnterCollapsed == null) {
        break missingId;
      }

      id = R.id.navi_sdk_lbs_por_nextRoad_enter_expand;
      TextView naviSdkLbsPorNextRoadEnterExpand = ViewBindings.findChildViewById(rootView, id);
      if (naviSdkLbsPorNextRoadEnterExpand == null) {
        break missingId;
      }

      id = R.id.navi_sdk_lbs_por_nextRoad_exit_expand;
      TextView naviSdkLbsPorNextRoadExitExpand = ViewBindings.findChildViewById(rootView, id);
      if (naviSdkLbsPorNextRoadExitExpand == null) {
        break missingId;
      }

      // The root's own id cannot be found by a lookup that only searches below the root, so the
      // root is cast and reused. The cast needs the top-level view to be a RelativeLayout.
      RelativeLayout naviSdkNaviinfoPor = (RelativeLayout) rootView;

      // rootView is cast again here, and the result is the same RelativeLayout that was just
      // assigned to naviSdkNaviinfoPor.
      return new ElementNaviRealTimeStatus111Binding((RelativeLayout) rootView, naviGpsView,
          naviSdkLbsPorNaviinfoCollapsed, naviSdkLbsPorNaviinfoDisTextCollapsed,
          naviSdkLbsPorNaviinfoDisTextExpand, naviSdkLbsPorNaviinfoExpand,
          naviSdkLbsPorNaviinfoNextRoadTextCollapsed, naviSdkLbsPorNaviinfoNextRoadTextExpand,
          naviSdkLbsPorNaviinfoNextturnCollapsed, naviSdkLbsPorNaviinfoNextturnExpand,
          naviSdkLbsPorNaviinfoSecondturnExpand, naviSdkLbsPorNaviinfoSecondturnText,
          naviSdkLbsPorNewRoadExitCollapsed, naviSdkLbsPorNextRoadEnterCollapsed,
          naviSdkLbsPorNextRoadEnterExpand, naviSdkLbsPorNextRoadExitExpand, naviSdkNaviinfoPor);
    }
    // getResourceName gives the id as text like package:id/navi_gps_view. It is only reached with
    // an id taken from R, so the name can be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here, before the constructor runs, means a partly bound instance can never exist.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
