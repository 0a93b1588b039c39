/*
 * Binds the notification settings layout, a RelativeLayout root with rows, labels, two switches,
 * image views and one included help layout. inflate produces the tree and optionally adds it to a
 * parent, then bind resolves all 26 children by ID and hands them to the private constructor. Only
 * bind creates instances, so every public field is non-null afterwards. If any ID is absent, bind
 * throws a NullPointerException naming the first missing one. Adding a view to the layout means
 * adding a field, a constructor parameter, a lookup block and an argument in matching positions.
 */
package com.alibaba.wow.notification.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.notification.R;

public final class ActivityNotificationSettingBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout because bind casts the supplied view to that type. getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivAbout;

  @NonNull
  public final ImageView ivAlarmDivider;

  @NonNull
  public final ImageView ivBack;

  /**
   * The only included layout on this screen, so it is held as a nested binding rather than a raw
   * View.
   */
  @NonNull
  public final LayoutFunctionHelpBinding layoutFunctionHelp;

  @NonNull
  public final LinearLayout llAlarmSync;

  @NonNull
  public final LinearLayout llAppSync;

  @NonNull
  public final LinearLayout llMessageSetting;

  @NonNull
  public final LinearLayout llMessageSync;

  @NonNull
  public final LinearLayout llPhoneMessageSync;

  @NonNull
  public final LinearLayout llScheduleSync;

  @NonNull
  public final LinearLayout llSwitchManager;

  @NonNull
  public final LinearLayout messageSync;

  @NonNull
  public final TextView messageSyncHint;

  @NonNull
  public final Switch messageSyncSwitch;

  @NonNull
  public final Switch swMessageUnrepeat;

  /**
   * Here titleBar is a plain LinearLayout, unlike the two sync screen bindings, where title_bar is
   * an included layout with its own binding.
   */
  @NonNull
  public final LinearLayout titleBar;

  /**
   * Alarm, app, message, phone message and schedule each have a Setting and Type text view. bind
   * resolves them in alphabetical field order.
   */
  @NonNull
  public final TextView tvAlarmSetting;

  @NonNull
  public final TextView tvAlarmType;

  @NonNull
  public final TextView tvAppSetting;

  @NonNull
  public final TextView tvAppType;

  @NonNull
  public final TextView tvMessageSetting;

  @NonNull
  public final TextView tvMessageType;

  @NonNull
  public final TextView tvPhoneMessageSetting;

  @NonNull
  public final TextView tvPhoneMessageType;

  @NonNull
  public final TextView tvScheduleSetting;

  @NonNull
  public final TextView tvScheduleType;

  /**
   * Takes the 26 child views in the order bind resolves them. A swapped argument of the same type,
   * such as two TextViews, would compile but bind the wrong view.
   */
  private ActivityNotificationSettingBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivAbout, @NonNull ImageView ivAlarmDivider, @NonNull ImageView ivBack,
      @NonNull LayoutFunctionHelpBinding layoutFunctionHelp, @NonNull LinearLayout llAlarmSync,
      @NonNull LinearLayout llAppSync, @NonNull LinearLayout llMessageSetting,
      @NonNull LinearLayout llMessageSync, @NonNull LinearLayout llPhoneMessageSync,
      @NonNull LinearLayout llScheduleSync, @NonNull LinearLayout llSwitchManager,
      @NonNull LinearLayout messageSync, @NonNull TextView messageSyncHint,
      @NonNull Switch messageSyncSwitch, @NonNull Switch swMessageUnrepeat,
      @NonNull LinearLayout titleBar, @NonNull TextView tvAlarmSetting,
      @NonNull TextView tvAlarmType, @NonNull TextView tvAppSetting, @NonNull TextView tvAppType,
      @NonNull TextView tvMessageSetting, @NonNull TextView tvMessageType,
      @NonNull TextView tvPhoneMessageSetting, @NonNull TextView tvPhoneMessageType,
      @NonNull TextView tvScheduleSetting, @NonNull TextView tvScheduleType) {
    this.rootView = rootView;
    this.ivAbout = ivAbout;
    this.ivAlarmDivider = ivAlarmDivider;
    this.ivBack = ivBack;
    this.layoutFunctionHelp = layoutFunctionHelp;
    this.llAlarmSync = llAlarmSync;
    this.llAppSync = llAppSync;
    this.llMessageSetting = llMessageSetting;
    this.llMessageSync = llMessageSync;
    this.llPhoneMessageSync = llPhoneMessageSync;
    this.llScheduleSync = llScheduleSync;
    this.llSwitchManager = llSwitchManager;
    this.messageSync = messageSync;
    this.messageSyncHint = messageSyncHint;
    this.messageSyncSwitch = messageSyncSwitch;
    this.swMessageUnrepeat = swMessageUnrepeat;
    this.titleBar = titleBar;
    this.tvAlarmSetting = tvAlarmSetting;
    this.tvAlarmType = tvAlarmType;
    this.tvAppSetting = tvAppSetting;
    this.tvAppType = tvAppType;
    this.tvMessageSetting = tvMessageSetting;
    this.tvMessageType = tvMessageType;
    this.tvPhoneMessageSetting = tvPhoneMessageSetting;
    this.tvPhoneMessageType = tvPhoneMessageType;
    this.tvScheduleSetting = tvScheduleSetting;
    this.tvScheduleType = tvScheduleType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout that inflate produced or bind received. The narrowed return type
    // saves callers a cast.
    return rootView;
  }

  @NonNull
  public static ActivityNotificationSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout params from the layout file are not applied until it
    // is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the inflated root. With true the inflater would return
    // parent, and the cast in bind would apply to the wrong view.
    View root = inflater.inflate(R.layout.activity_notification_setting, parent, false);
    if (attachToParent) {
      // Attaching with a null parent throws NullPointerException here, so callers must pass a
      // parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationSettingBinding bind(@NonNull View rootView) {
    // The first missing view breaks out so its ID can be reported.
    int id;
    missingId: {
      // Lookups stop at the first miss. If both ivAbout and ivBack are absent, only ivAbout is
      // reported.
      id = R.id.ivAbout;
      ImageView ivAbout = ViewBindings.findChildViewById(rootView, id);
      if (ivAbout == null) {
        break missingId;
      }

      id = R.id.ivAlarmDivider;
      ImageView ivAlarmDivider = ViewBindings.findChildViewById(rootView, id);
      if (ivAlarmDivider == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_function_help;
      View layoutFunctionHelp = ViewBindings.findChildViewById(rootView, id);
      if (layoutFunctionHelp == null) {
        break missingId;
      }
      // The help layout is found as a View and wrapped, so its inner children are resolved by
      // LayoutFunctionHelpBinding.
      LayoutFunctionHelpBinding binding_layoutFunctionHelp = LayoutFunctionHelpBinding.bind(layoutFunctionHelp);

      id = R.id.ll_alarm_sync;
      LinearLayout llAlarmSync = ViewBindings.findChildViewById(rootView, id);
      if (llAlarmSync == null) {
        break missingId;
      }

      id = R.id.ll_app_sync;
      LinearLayout llAppSync = ViewBindings.findChildViewById(rootView, id);
      if (llAppSync == null) {
        break missingId;
      }

      id = R.id.ll_message_setting;
      LinearLayout llMessageSetting = ViewBindings.findChildViewById(rootView, id);
      if (llMessageSetting == null) {
        break missingId;
      }

      id = R.id.ll_message_sync;
      LinearLayout llMessageSync = ViewBindings.findChildViewById(rootView, id);
      if (llMessageSync == null) {
        break missingId;
      }

      id = R.id.ll_phone_message_sync;
      LinearLayout llPhoneMessageSync = ViewBindings.findChildViewById(rootView, id);
      if (llPhoneMessageSync == null) {
        break missingId;
      }

      id = R.id.ll_schedule_sync;
      LinearLayout llScheduleSync = ViewBindings.findChildViewById(rootView, id);
      if (llScheduleSync == null) {
        break missingId;
      }

      id = R.id.ll_switch_manager;
      LinearLayout llSwitchManager = ViewBindings.findChildViewById(rootView, id);
      if (llSwitchManager == null) {
        break missingId;
      }

      id = R.id.message_sync;
      LinearLayout messageSync = ViewBindings.findChildViewById(rootView, id);
      if (messageSync == null) {
        break missingId;
      }

      id = R.id.message_sync_hint;
      TextView messageSyncHint = ViewBindings.findChildViewById(rootView, id);
      if (messageSyncHint == null) {
        break missingId;
      }

      id = R.id.message_sync_switch;
      // findChildViewById is generic, so a view of a different class under this ID would throw
      // ClassCastException at the assignment rather than return null.
      Switch messageSyncSwitch = ViewBindings.findChildViewById(rootView, id);
      if (messageSyncSwitch == null) {
        break missingId;
      }

      id = R.id.sw_message_unrepeat;
      Switch swMessageUnrepeat = ViewBindings.findChildViewById(rootView, id);
      if (swMessageUnrepeat == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // Assigned directly as a LinearLayout, with no nested binding, unlike title_bar in the other
      // bindings of this package.
      LinearLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvAlarmSetting;
      TextView tvAlarmSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvAlarmSetting == null) {
        break missingId;
      }

      id = R.id.tvAlarmType;
      TextView tvAlarmType = ViewBindings.findChildViewById(rootView, id);
      if (tvAlarmType == null) {
        break missingId;
      }

      id = R.id.tvAppSetting;
      TextView tvAppSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvAppSetting == null) {
        break missingId;
      }

      id = R.id.tvAppType;
      TextView tvAppType = ViewBindings.findChildViewById(rootView, id);
      if (tvAppType == null) {
        break missingId;
      }

      id = R.id.tvMessageSetting;
      TextView tvMessageSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageSetting == null) {
        break missingId;
      }

      id = R.id.tvMessageType;
      TextView tvMessageType = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageType == null) {
        break missingId;
      }

      id = R.id.tvPhoneMessageSetting;
      TextView tvPhoneMessageSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneMessageSetting == null) {
        break missingId;
      }

      id = R.id.tvPhoneMessageType;
      TextView tvPhoneMessageType = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneMessageType == null) {
        break missingId;
      }

      id = R.id.tvScheduleSetting;
      TextView tvScheduleSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleSetting == null) {
        break missingId;
      }

      id = R.id.tvScheduleType;
      TextView tvScheduleType = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleType == null) {
        break missingId;
      }

      // The RelativeLayout cast throws ClassCastException for any other root type. The arguments
      // must follow the constructor's parameter order exactly.
      return new ActivityNotificationSettingBinding((RelativeLayout) rootView, ivAbout,
          ivAlarmDivider, ivBack, binding_layoutFunctionHelp, llAlarmSync, llAppSync,
          llMessageSetting, llMessageSync, llPhoneMessageSync, llScheduleSync, llSwitchManager,
          messageSync, messageSyncHint, messageSyncSwitch, swMessageUnrepeat, titleBar,
          tvAlarmSetting, tvAlarmType, tvAppSetting, tvAppType, tvMessageSetting, tvMessageType,
          tvPhoneMessageSetting, tvPhoneMessageType, tvScheduleSetting, tvScheduleType);
    }
    // id keeps the value of the failed lookup, so the message names the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
