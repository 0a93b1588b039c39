/*
 * Maps the display-style-setting dialog layout onto typed fields: two included layouts held as
 * nested bindings of types LayoutDisplayStyleSelectBinding and LayoutScreenOnSwitchBinding, plus a
 * close image and four text views. inflate builds the tree and forwards its root to bind. bind
 * resolves each id in turn and constructs the binding only when all seven are found; otherwise it
 * throws a NullPointerException naming the first absent id.
 */
package com.alibaba.wow.notification.databinding;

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

import com.alibaba.wow.notification.R;

public final class DialogDisplayStyleSettingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This field holds a binding for the included layout rather than a View.
   */
  @NonNull
  public final LayoutDisplayStyleSelectBinding displayStyleGroup;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LayoutScreenOnSwitchBinding screenOnGroup;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  private DialogDisplayStyleSettingBinding(@NonNull RelativeLayout rootView,
      @NonNull LayoutDisplayStyleSelectBinding displayStyleGroup, @NonNull ImageView ivClose,
      @NonNull LayoutScreenOnSwitchBinding screenOnGroup, @NonNull TextView tvCancel,
      @NonNull TextView tvConfirm, @NonNull TextView tvSubTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.displayStyleGroup = displayStyleGroup;
    this.ivClose = ivClose;
    this.screenOnGroup = screenOnGroup;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static DialogDisplayStyleSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached, so no layout params from an eventual
    // container are applied at inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDisplayStyleSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_display_style_setting, parent, false);
    if (attachToParent) {
      // The caller must pass a non-null parent whenever attachToParent is true; otherwise this
      // call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDisplayStyleSettingBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.display_style_group;
      // Declared as View because only the include's root is needed here; its children are resolved
      // by the nested bind below.
      View displayStyleGroup = ViewBindings.findChildViewById(rootView, id);
      if (displayStyleGroup == null) {
        break missingId;
      }
      // Binding the include runs before ivClose is looked up, so a missing child inside it is
      // reported even if later ids are also missing.
      LayoutDisplayStyleSelectBinding binding_displayStyleGroup = LayoutDisplayStyleSelectBinding.bind(displayStyleGroup);

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.screen_on_group;
      View screenOnGroup = ViewBindings.findChildViewById(rootView, id);
      if (screenOnGroup == null) {
        break missingId;
      }
      // The second nested bind also runs immediately and can throw its own missing-view error
      // before tvCancel is checked.
      LayoutScreenOnSwitchBinding binding_screenOnGroup = LayoutScreenOnSwitchBinding.bind(screenOnGroup);

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogDisplayStyleSettingBinding((RelativeLayout) rootView,
          binding_displayStyleGroup, ivClose, binding_screenOnGroup, tvCancel, tvConfirm,
          tvSubTitle, tvTitle);
    }
    // A layout lacking tvSubTitle, for example, passes the first four lookups, leaves the block
    // with id equal to R.id.tvSubTitle, and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
