/*
 * Binds the activity_permission_tips layout, whose root is a ConstraintLayout, and exposes
 * nineteen views in final fields: layouts, a ScrollView, CustomTextViews, ImageViews and two
 * VideoViews, many named in Bluetooth and location pairs. bind casts the root, performs eighteen
 * id lookups and passes the root twice to the private constructor, once as the root and once as
 * clRoot. Both inflate overloads inflate the layout and finish in bind. Every instance has
 * therefore passed all lookups and holds no null view, and the first failed lookup throws a
 * NullPointerException naming the missing id.
 */
package com.alibaba.ailabs.genie.gma.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.ui.CustomTextView;

public final class ActivityPermissionTipsBinding implements ViewBinding {
  /**
   * Same object as clRoot; getRoot() returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Has no lookup by id: bind fills it with the root view itself, so clRoot == getRoot() for every
   * instance.
   */
  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final ConstraintLayout clTitle;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llIconBluetooth;

  @NonNull
  public final LinearLayout llIconLocation;

  /**
   * Typed as ConstraintLayout, unlike llIconBluetooth and llIconLocation, which are LinearLayouts.
   */
  @NonNull
  public final ConstraintLayout llStep1;

  @NonNull
  public final ConstraintLayout llStep2;

  @NonNull
  public final ScrollView svContent;

  @NonNull
  public final CustomTextView tvBluetooth;

  @NonNull
  public final CustomTextView tvDetailBluetooth;

  @NonNull
  public final CustomTextView tvDetailLocation;

  @NonNull
  public final CustomTextView tvHowBluetooth;

  @NonNull
  public final CustomTextView tvHowLocation;

  @NonNull
  public final CustomTextView tvLocation;

  @NonNull
  public final CustomTextView tvMainTitle;

  @NonNull
  public final ImageView viewCoverBluetooth;

  @NonNull
  public final ImageView viewCoverLocation;

  @NonNull
  public final VideoView vvBluetooth;

  @NonNull
  public final VideoView vvLocation;

  @NonNull
  public static ActivityPermissionTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPermissionTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself here; addView adds the root afterwards. So the view
    // passed to bind is the ConstraintLayout root and not the parent, and attachToParent true with
    // a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_permission_tips, parent, false);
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

  /**
   * Private, so bind is its only caller. Seven parameters share the CustomTextView type, and
   * others share ConstraintLayout, LinearLayout, ImageView and VideoView. Swapping two arguments
   * of one type would still compile while binding a field to the wrong view, so the argument order
   * must follow this parameter list.
   */
  private ActivityPermissionTipsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRoot, @NonNull ConstraintLayout clTitle,
      @NonNull ImageView ivBack, @NonNull LinearLayout llIconBluetooth,
      @NonNull LinearLayout llIconLocation, @NonNull ConstraintLayout llStep1,
      @NonNull ConstraintLayout llStep2, @NonNull ScrollView svContent,
      @NonNull CustomTextView tvBluetooth, @NonNull CustomTextView tvDetailBluetooth,
      @NonNull CustomTextView tvDetailLocation, @NonNull CustomTextView tvHowBluetooth,
      @NonNull CustomTextView tvHowLocation, @NonNull CustomTextView tvLocation,
      @NonNull CustomTextView tvMainTitle, @NonNull ImageView viewCoverBluetooth,
      @NonNull ImageView viewCoverLocation, @NonNull VideoView vvBluetooth,
      @NonNull VideoView vvLocation) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.clTitle = clTitle;
    this.ivBack = ivBack;
    this.llIconBluetooth = llIconBluetooth;
    this.llIconLocation = llIconLocation;
    this.llStep1 = llStep1;
    this.llStep2 = llStep2;
    this.svContent = svContent;
    this.tvBluetooth = tvBluetooth;
    this.tvDetailBluetooth = tvDetailBluetooth;
    this.tvDetailLocation = tvDetailLocation;
    this.tvHowBluetooth = tvHowBluetooth;
    this.tvHowLocation = tvHowLocation;
    this.tvLocation = tvLocation;
    this.tvMainTitle = tvMainTitle;
    this.viewCoverBluetooth = viewCoverBluetooth;
    this.viewCoverLocation = viewCoverLocation;
    this.vvBluetooth = vvBluetooth;
    this.vvLocation = vvLocation;
  }

  @NonNull
  public static ActivityPermissionTipsBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of another class fails with ClassCastException
      // before missing views are checked. The uncast rootView is still what each lookup searches.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

      // Lookups run in field order, from cl_title to vv_location; if several views are absent,
      // only the first one in this order is reported.
      id = R.id.cl_title;
      ConstraintLayout clTitle = ViewBindings.findChildViewById(rootView, id);
      if (clTitle == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_icon_bluetooth;
      LinearLayout llIconBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (llIconBluetooth == null) {
        break missingId;
      }

      id = R.id.ll_icon_location;
      LinearLayout llIconLocation = ViewBindings.findChildViewById(rootView, id);
      if (llIconLocation == null) {
        break missingId;
      }

      id = R.id.ll_step1;
      ConstraintLayout llStep1 = ViewBindings.findChildViewById(rootView, id);
      if (llStep1 == null) {
        break missingId;
      }

      id = R.id.ll_step2;
      ConstraintLayout llStep2 = ViewBindings.findChildViewById(rootView, id);
      if (llStep2 == null) {
        break missingId;
      }

      id = R.id.sv_content;
      ScrollView svContent = ViewBindings.findChildViewById(rootView, id);
      if (svContent == null) {
        break missingId;
      }

      id = R.id.tv_bluetooth;
      // Relies on the generic result being cast to CustomTextView at assignment; a view of another
      // class under this id would throw ClassCastException.
      CustomTextView tvBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (tvBluetooth == null) {
        break missingId;
      }

      id = R.id.tv_detail_bluetooth;
      CustomTextView tvDetailBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailBluetooth == null) {
        break missingId;
      }

      id = R.id.tv_detail_location;
      CustomTextView tvDetailLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailLocation == null) {
        break missingId;
      }

      id = R.id.tv_how_bluetooth;
      CustomTextView tvHowBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (tvHowBluetooth == null) {
        break missingId;
      }

      id = R.id.tv_how_location;
      CustomTextView tvHowLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvHowLocation == null) {
        break missingId;
      }

      id = R.id.tv_location;
      CustomTextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tv_main_title;
      CustomTextView tvMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMainTitle == null) {
        break missingId;
      }

      id = R.id.view_cover_bluetooth;
      ImageView viewCoverBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (viewCoverBluetooth == null) {
        break missingId;
      }

      id = R.id.view_cover_location;
      ImageView viewCoverLocation = ViewBindings.findChildViewById(rootView, id);
      if (viewCoverLocation == null) {
        break missingId;
      }

      id = R.id.vv_bluetooth;
      VideoView vvBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (vvBluetooth == null) {
        break missingId;
      }

      id = R.id.vv_location;
      VideoView vvLocation = ViewBindings.findChildViewById(rootView, id);
      if (vvLocation == null) {
        break missingId;
      }

      // rootView_ fills both the rootView and clRoot parameters, and the remaining arguments
      // follow the constructor's order exactly.
      return new ActivityPermissionTipsBinding(rootView_, rootView_, clTitle, ivBack,
          llIconBluetooth, llIconLocation, llStep1, llStep2, svContent, tvBluetooth,
          tvDetailBluetooth, tvDetailLocation, tvHowBluetooth, tvHowLocation, tvLocation,
          tvMainTitle, viewCoverBluetooth, viewCoverLocation, vvBluetooth, vvLocation);
    }
    // id still holds the failed lookup's id, because every break comes straight after that id is
    // assigned. getResourceName expands it to the full resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
