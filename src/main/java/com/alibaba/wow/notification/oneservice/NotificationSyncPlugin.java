/*
 * Implements the notification-sync service methods that OneService callers reach under group
 * "notification", name "NotificationSync". The device-scoped queries validate a deviceUuid from
 * the params and read the setting through NotificationConfigDataManager or a per-device
 * MessageSyncKVUtil. They reply with a one- or two-field JSON object through the callback. The
 * permission check and the settings-screen launch use the current foreground activity instead of
 * params.
 */
package com.alibaba.wow.notification.oneservice;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.notification.NotificationConfigDataManager;
import com.alibaba.wow.notification.common.SystemAppType;
import com.alibaba.wow.notification.model.AppSettingDetail;
import com.alibaba.wow.notification.model.WowAINotificationSetting;
import com.alibaba.wow.notification.util.MessageSyncKVUtil;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

@OneServicePlugin(group = "notification", name = "NotificationSync")
public class NotificationSyncPlugin extends BaseOneServicePlugin {

    private static final String TAG = "NotificationSyncPlugin";

    /**
     * Fails with 400 for null params and 401 when deviceUuid is absent or empty; optString yields
     * "" for a missing key, so both cases land on 401. With no stored calendar setting detail, the
     * reply is calendarSyncEnabled false.
     */
    @OneServiceMethod
    public void calendarAppSyncEnabled(JSONObject params, OneServiceCallback callback) {
        if (params == null) {
            callback.failed("400", "params is null", "params is null");
            return;
        }
        String deviceUuid = params.optString("deviceUuid");
        if (TextUtils.isEmpty(deviceUuid)) {
            callback.failed("401", "deviceUuid is empty", "deviceUuid is empty");
            return;
        }

        boolean calendarSyncEnabled = false;
        AppSettingDetail settingDetail = NotificationConfigDataManager.getInstance()
                .getSystemAppSettingDetail(SystemAppType.CALENDAR, deviceUuid);
        if (settingDetail != null) {
            calendarSyncEnabled = settingDetail.enabled;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("calendarSyncEnabled", calendarSyncEnabled);
            callback.success(result);
        } catch (JSONException e) {
            LogUtils.error(TAG, "calendarAppSyncEnabled error >> " + e);
        }
    }

    /**
     * Params are not read, so both argument forms behave alike. The result depends on which
     * activity is in front when the call arrives.
     */
    @OneServiceMethod
    public void isNotificationServiceEnabled(JSONObject params, OneServiceCallback callback) {
        boolean isNotificationServiceEnabled = NotificationConfigDataManager.getInstance()
                .isNotificationServiceEnabled(WowApp.getCurrentActivity());
        JSONObject result = new JSONObject();
        try {
            result.put("isNotificationServiceEnabled", isNotificationServiceEnabled);
            callback.success(result);
        } catch (JSONException e) {
            LogUtils.error(TAG, "isNotificationServiceEnabled error >> " + e);
        }
    }

    /**
     * Uses the same 400/401 validation as calendarAppSyncEnabled. The 400 text says "args" because
     * this method's object-form params come from the "args" key.
     */
    @OneServiceMethod
    public void notificationSyncMasterEnabled(JSONObject params, OneServiceCallback callback) {
        if (params == null) {
            callback.failed("400", "args is null", "args is null");
            return;
        }
        String deviceUuid = params.optString("deviceUuid");
        if (TextUtils.isEmpty(deviceUuid)) {
            callback.failed("401", "deviceUuid is empty", "deviceUuid is empty");
            return;
        }
        boolean notificationSyncEnabled = NotificationConfigDataManager.getInstance().isMessageSyncEnabled(deviceUuid);
        JSONObject result = new JSONObject();
        try {
            result.put("notificationSyncEnabled", notificationSyncEnabled);
            callback.success(result);
        } catch (JSONException e) {
            LogUtils.error(TAG, "notificationSyncMasterEnabled error >> " + e);
        }
    }

    /**
     * Opens the system notification-listener settings screen. resolveActivity is checked first
     * because startActivity throws when no activity handles the intent. Each outcome is only
     * logged.
     */
    @OneServiceMethod
    public void openSystemNotificationAuthorization(JSONObject params, OneServiceCallback callback) {
        LogUtils.info(TAG, "openSystemNotificationAuthorization() called with: params = ["
                + params + "], callback = [" + callback + "]");
        Context context = WowApp.getCurrentActivity();
        if (context != null) {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                LogUtils.info(TAG, "openSystemNotificationAuthorization: start activity");
            } else {
                LogUtils.info(TAG, "openSystemNotificationAuthorization: no activity to handle intent");
            }
        } else {
            LogUtils.info(TAG, "openSystemNotificationAuthorization: context is null");
        }
    }


    /**
     * Replies with wowAppSyncEnable, the enabled flag of the com.alibaba.wow entry, and
     * subscribeSetting, the WowAI setting as a JSON string or "" when none is stored. The KV store
     * is opened for this device under the current account.
     */
    @OneServiceMethod
    public void queryWowSubscribeEnableState(JSONObject params, OneServiceCallback callback) {
        if (params == null) {
            callback.failed("400", "params is null", "params is null");
            return;
        }
        String deviceUuid = params.optString("deviceUuid");
        if (TextUtils.isEmpty(deviceUuid)) {
            callback.failed("401", "deviceUuid is empty", "deviceUuid is empty");
            return;
        }

        MessageSyncKVUtil messageSyncKVUtil = new MessageSyncKVUtil(deviceUuid);
        WowAINotificationSetting wowAINotificationSetting = messageSyncKVUtil.getWowAiSetting();
        String subscribeSetting = "";
        if (wowAINotificationSetting != null) {
            subscribeSetting = wowAINotificationSetting.toJson();
        }

        // When nothing is stored yet, getAppSetting creates a default entry and persists it, so
        // the first query writes to the store.
        AppSettingDetail wowSetting = messageSyncKVUtil.getAppSetting("com.alibaba.wow", false);
        JSONObject result = new JSONObject();
        try {
            result.put("wowAppSyncEnable", wowSetting.enabled);
            result.put("subscribeSetting", subscribeSetting);
            callback.success(result);
        } catch (JSONException e) {
            LogUtils.error(TAG, "queryWowSubscribeEnableState error >> " + e);
        }
    }

}
