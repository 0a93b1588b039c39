/*
 * Key-value store for message-sync settings, with one store per account and device. The
 * constructor resolves the uid from AccountService and opens a store whose name combines uid and
 * deviceUuid. Every getter and setter then goes to that store, and getters return their default
 * when the store is null. getAppSetting and getWowAiSetting build model objects on top of these
 * accessors and hand this instance to the models for loading and saving.
 */
package com.alibaba.wow.notification.util;

import android.text.TextUtils;

import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.AccountService;
import com.alibaba.wow.notification.common.GlassNotificationDisplayStyle;
import com.alibaba.wow.notification.model.AppSettingDetail;
import com.alibaba.wow.notification.model.WowAINotificationSetting;
import com.alibaba.wow.router.OService;
import com.tencent.mmkv.MMKV;

/**
 * MessageSync 模块配置KV缓存类
 * 支持多用户多设备 uid+deviceUuid 作为隔离
 */
public class MessageSyncKVUtil {

    private static final String TAG = "MessageSyncKVUtil";

    private volatile static MessageSyncKVUtil instance = null;

    private MMKV kvStore;

    private String uid;
    private String deviceUuid;

    /**
     * The uid is read once here, so an instance stays bound to the account that was current when
     * it was built. The plugin creates a fresh instance for each request.
     */
    public MessageSyncKVUtil(String deviceUuid) {
        AccountService accountService = OService.getService(AccountService.class);
        this.uid = (accountService == null) ? "" : accountService.getUid();
        this.deviceUuid = deviceUuid;
        openStore();
    }

    private void openStore() {
        // Store name example: uid "u1" with deviceUuid "d9" gives "u1_d9_message_sync_settings",
        // which keeps each user-device pair apart.
        this.kvStore = MMKV.z0(uid + "_" + deviceUuid + "_message_sync_settings");
    }

    public void clear() {
        if (this.kvStore != null) {
            this.kvStore.clearAll();
        }
    }

    /**
     * Returns null only for an empty package name. With nothing stored, it builds a default entry
     * from packageName and select with CONCISE style and saves it. A stored entry that lacks a
     * display style is set to CONCISE and saved, so later reads find a complete record.
     */
    public AppSettingDetail getAppSetting(String packageName, boolean select) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        String settingStr = getString(packageName);
        if (TextUtils.isEmpty(settingStr)) {
            AppSettingDetail appSetting = new AppSettingDetail(
                    packageName, select, GlassNotificationDisplayStyle.CONCISE, true);
            appSetting.saveTo(this);
            return appSetting;
        }
        else {
            AppSettingDetail appSetting = AppSettingDetail.fromJson(settingStr);
            if (appSetting.displayStyle == null) {
                appSetting.displayStyle = GlassNotificationDisplayStyle.CONCISE;
                appSetting.saveTo(this);
            }
            return appSetting;
        }
    }

    /**
     * Each getter falls back to its default (false, 0, "" or the caller's value) when no store was
     * opened.
     */
    public boolean getBoolean(String key) {
        if (this.kvStore != null) {
            return kvStore.l(key, false);
        }
        return false;
    }

    public boolean getBooleanWithDefault(String key, boolean defaultValue) {
        if (this.kvStore != null) {
            return kvStore.l(key, defaultValue);
        }
        return defaultValue;
    }

    public int getInt(String key) {
        if (this.kvStore != null) {
            return kvStore.t(key, 0);
        }
        return 0;
    }

    public int getIntWithDefault(String key, int defaultValue) {
        if (this.kvStore != null) {
            return kvStore.t(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * An empty string means nothing is stored, and getAppSetting relies on this to decide when to
     * create a default.
     */
    public String getString(String key) {
        if (this.kvStore != null) {
            return kvStore.z(key, "");
        }
        return "";
    }

    public String getStringWithDefault(String key, String defaultValue) {
        if (this.kvStore != null) {
            return kvStore.z(key, defaultValue);
        }
        return defaultValue;
    }

    public WowAINotificationSetting getWowAiSetting() {
        return WowAINotificationSetting.load(this);
    }

    /**
     * Setters log key and value at debug level and skip the write when the store is null.
     */
    public void putBoolean(String key, boolean value) {
        LogUtils.debug(TAG, "putBoolean: key=" + key + ", value=" + value);
        if (this.kvStore != null) {
            kvStore.Y(key, value);
        }
    }

    public void putInt(String key, int value) {
        LogUtils.debug(TAG, "putInt: key=" + key + ", value=" + value);
        if (this.kvStore != null) {
            kvStore.O(key, value);
        }
    }

    public void putString(String key, String value) {
        LogUtils.debug(TAG, "putString: key=" + key + ", value=" + value);
        if (this.kvStore != null) {
            kvStore.U(key, value);
        }
    }

    /**
     * remove, like clear, does nothing without an open store.
     */
    public void remove(String key) {
        if (this.kvStore != null) {
            kvStore.S0(key);
        }
    }


}
