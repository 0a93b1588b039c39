/*
 * Gives typed access to the in-call notification sync layout, rooted in a ConstraintLayout with a
 * title text and four included sub-layouts. inflate creates the tree without attaching it through
 * the inflater, optionally adds it to a parent, and then calls bind. bind resolves children in a
 * fixed order, builds a nested binding for every included layout, and throws on the first ID it
 * cannot find. Its field set differs from the app sync screen: the list view is gone and a
 * screen-on switch group is added.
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

public final class ActivityIncallNotificationSyncBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appSyncTitle;

  @NonNull
  public final LayoutFunctionHelpBinding functionHelp;

  @NonNull
  public final LayoutSyncMasterSwitchBinding llNotificationSync;

  /**
   * Binding for the included screen-on switch layout, built from the child view found under
   * screen_on_group.
   */
  @NonNull
  public final LayoutScreenOnSwitchBinding screenOnGroup;

  @NonNull
  public final LayoutSyncSubSettingTopbarBinding titleBar;

  private ActivityIncallNotificationSyncBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView appSyncTitle, @NonNull LayoutFunctionHelpBinding functionHelp,
      @NonNull LayoutSyncMasterSwitchBinding llNotificationSync,
      @NonNull LayoutScreenOnSwitchBinding screenOnGroup,
      @NonNull LayoutSyncSubSettingTopbarBinding titleBar) {
    this.rootView = rootView;
    this.appSyncTitle = appSyncTitle;
    this.functionHelp = functionHelp;
    this.llNotificationSync = llNotificationSync;
    this.screenOnGroup = screenOnGroup;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIncallNotificationSyncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIncallNotificationSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent must stay false in this call, or the inflater would return parent and bind
    // would then cast parent to ConstraintLayout. parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.activity_incall_notification_sync, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null, or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIncallNotificationSyncBinding bind(@NonNull View rootView) {
    // The first missing view breaks out so its ID can be reported.
    int id;
    missingId: {
      id = R.id.app_sync_title;
      TextView appSyncTitle = ViewBindings.findChildViewById(rootView, id);
      if (appSyncTitle == null) {
        break missingId;
      }

      id = R.id.function_help;
      View functionHelp = ViewBindings.findChildViewById(rootView, id);
      if (functionHelp == null) {
        break missingId;
      }
      // Each nested binding is created right after its root is found, so a failure inside an
      // included layout surfaces before later IDs are checked.
      LayoutFunctionHelpBinding binding_functionHelp = LayoutFunctionHelpBinding.bind(functionHelp);

      id = R.id.ll_notification_sync;
      View llNotificationSync = ViewBindings.findChildViewById(rootView, id);
      if (llNotificationSync == null) {
        break missingId;
      }
      LayoutSyncMasterSwitchBinding binding_llNotificationSync = LayoutSyncMasterSwitchBinding.bind(llNotificationSync);

      id = R.id.screen_on_group;
      View screenOnGroup = ViewBindings.findChildViewById(rootView, id);
      if (screenOnGroup == null) {
        break missingId;
      }
      LayoutScreenOnSwitchBinding binding_screenOnGroup = LayoutScreenOnSwitchBinding.bind(screenOnGroup);

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      LayoutSyncSubSettingTopbarBinding binding_titleBar = LayoutSyncSubSettingTopbarBinding.bind(titleBar);

      // The root must be a ConstraintLayout, and any other type throws ClassCastException at this
      // cast.
      return new ActivityIncallNotificationSyncBinding((ConstraintLayout) rootView, appSyncTitle,
          binding_functionHelp, binding_llNotificationSync, binding_screenOnGroup,
          binding_titleBar);
    }
    // id is the first ID whose lookup returned null. Its resource name goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
