/*
 * Wraps the inflated SMS-notification-sync layout in one object whose final fields hold its
 * required child views, three of them as nested bindings for included layouts. Callers either call
 * inflate, which builds the view tree and passes its root to bind, or call bind directly on a tree
 * they already have. bind looks up each required id in a fixed order and then builds the instance
 * through the private constructor, or it throws naming the first id it could not find, so a
 * returned binding never holds a null field.
 */
package com.alibaba.wow.notification.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.notification.R;
import com.alibaba.wow.notification.view.DisplayStyleSettingGroup;

public final class ActivitySmsNotificationSyncBinding implements ViewBinding {
  /**
   * Kept private and typed as ConstraintLayout so getRoot can return the narrower type; the cast
   * in bind requires the layout root to really be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appSyncTitle;

  @NonNull
  public final DisplayStyleSettingGroup displayStyleGroup;

  @NonNull
  public final TextView exceptionHint;

  @NonNull
  public final LayoutFunctionHelpBinding functionHelp;

  @NonNull
  public final LayoutSyncMasterSwitchBinding syncMasterGroup;

  @NonNull
  public final LayoutSyncSubSettingTopbarBinding titleBar;

  private ActivitySmsNotificationSyncBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView appSyncTitle, @NonNull DisplayStyleSettingGroup displayStyleGroup,
      @NonNull TextView exceptionHint, @NonNull LayoutFunctionHelpBinding functionHelp,
      @NonNull LayoutSyncMasterSwitchBinding syncMasterGroup,
      @NonNull LayoutSyncSubSettingTopbarBinding titleBar) {
    this.rootView = rootView;
    this.appSyncTitle = appSyncTitle;
    this.displayStyleGroup = displayStyleGroup;
    this.exceptionHint = exceptionHint;
    this.functionHelp = functionHelp;
    this.syncMasterGroup = syncMasterGroup;
    this.titleBar = titleBar;
  }

  @NonNull
  public static ActivitySmsNotificationSyncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySmsNotificationSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params; attaching is
    // done separately below, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_sms_notification_sync, parent, false);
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

  @NonNull
  public static ActivitySmsNotificationSyncBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.app_sync_title;
      TextView appSyncTitle = ViewBindings.findChildViewById(rootView, id);
      if (appSyncTitle == null) {
        break missingId;
      }

      id = R.id.display_style_group;
      // The generic lookup result is cast to the declared type at this assignment, so a view with
      // this id but another class throws ClassCastException instead of breaking out of the block.
      DisplayStyleSettingGroup displayStyleGroup = ViewBindings.findChildViewById(rootView, id);
      if (displayStyleGroup == null) {
        break missingId;
      }

      id = R.id.exceptionHint;
      TextView exceptionHint = ViewBindings.findChildViewById(rootView, id);
      if (exceptionHint == null) {
        break missingId;
      }

      id = R.id.function_help;
      View functionHelp = ViewBindings.findChildViewById(rootView, id);
      if (functionHelp == null) {
        break missingId;
      }
      // The nested bind checks the included layout's own required views right away, so a missing
      // child there throws before any later id here is looked up.
      LayoutFunctionHelpBinding binding_functionHelp = LayoutFunctionHelpBinding.bind(functionHelp);

      id = R.id.sync_master_group;
      View syncMasterGroup = ViewBindings.findChildViewById(rootView, id);
      if (syncMasterGroup == null) {
        break missingId;
      }
      LayoutSyncMasterSwitchBinding binding_syncMasterGroup = LayoutSyncMasterSwitchBinding.bind(syncMasterGroup);

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      LayoutSyncSubSettingTopbarBinding binding_titleBar = LayoutSyncSubSettingTopbarBinding.bind(titleBar);

      return new ActivitySmsNotificationSyncBinding((ConstraintLayout) rootView, appSyncTitle,
          displayStyleGroup, exceptionHint, binding_functionHelp, binding_syncMasterGroup,
          binding_titleBar);
    }
    // getResourceName turns the int id into its package:type/entry form, so a missing title bar,
    // for example, is reported by the entry title_bar rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
