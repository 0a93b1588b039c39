/*
 * Holds typed references to the views of the app notification sync layout, whose root is a
 * LinearLayout. inflate builds the view tree and passes it to bind. bind looks up each required
 * child by ID and wraps each included sub-layout in its binding class. Instances come only from
 * bind, so every public field is non-null once one exists, and a missing child throws instead.
 */
package com.alibaba.wow.notification.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.notification.R;

public final class ActivityAppNotificationSyncBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appSyncTitle;

  @NonNull
  public final LayoutFunctionHelpBinding layoutFunctionHelp;

  @NonNull
  public final LayoutSyncMasterSwitchBinding llNotificationSync;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final LayoutSyncSubSettingTopbarBinding titleBar;

  private ActivityAppNotificationSyncBinding(@NonNull LinearLayout rootView,
      @NonNull TextView appSyncTitle, @NonNull LayoutFunctionHelpBinding layoutFunctionHelp,
      @NonNull LayoutSyncMasterSwitchBinding llNotificationSync, @NonNull RecyclerView rvList,
      @NonNull LayoutSyncSubSettingTopbarBinding titleBar) {
    this.rootView = rootView;
    this.appSyncTitle = appSyncTitle;
    this.layoutFunctionHelp = layoutFunctionHelp;
    this.llNotificationSync = llNotificationSync;
    this.rvList = rvList;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppNotificationSyncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppNotificationSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false even when attaching, because inflate would then return
    // parent instead of the inflated root. parent is still passed so the root receives layout
    // params from it.
    View root = inflater.inflate(R.layout.activity_app_notification_sync, parent, false);
    if (attachToParent) {
      // Attaching with a null parent throws NullPointerException here, so callers that attach must
      // supply a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppNotificationSyncBinding bind(@NonNull View rootView) {
    // The first missing view breaks out so its ID can be reported.
    int id;
    missingId: {
      id = R.id.app_sync_title;
      TextView appSyncTitle = ViewBindings.findChildViewById(rootView, id);
      if (appSyncTitle == null) {
        break missingId;
      }

      id = R.id.layout_function_help;
      View layoutFunctionHelp = ViewBindings.findChildViewById(rootView, id);
      if (layoutFunctionHelp == null) {
        break missingId;
      }
      // Included layouts are found as plain Views and then wrapped, so their own children are
      // resolved by the nested binding.
      LayoutFunctionHelpBinding binding_layoutFunctionHelp = LayoutFunctionHelpBinding.bind(layoutFunctionHelp);

      id = R.id.ll_notification_sync;
      View llNotificationSync = ViewBindings.findChildViewById(rootView, id);
      if (llNotificationSync == null) {
        break missingId;
      }
      LayoutSyncMasterSwitchBinding binding_llNotificationSync = LayoutSyncMasterSwitchBinding.bind(llNotificationSync);

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      LayoutSyncSubSettingTopbarBinding binding_titleBar = LayoutSyncSubSettingTopbarBinding.bind(titleBar);

      // The cast requires the root to be a LinearLayout, and any other view type throws
      // ClassCastException.
      return new ActivityAppNotificationSyncBinding((LinearLayout) rootView, appSyncTitle,
          binding_layoutFunctionHelp, binding_llNotificationSync, rvList, binding_titleBar);
    }
    // id still holds the last ID tried, which is the one not found, and getResourceName turns it
    // into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
