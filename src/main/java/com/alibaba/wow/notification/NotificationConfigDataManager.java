/*
 * Singleton entry point that wires up notification listening and stores each paired device's
 * notification settings. init runs once. It forces the system to rebind the listener service,
 * registers the sync plugin, adds the ACCS source and starts the MessageSourceManager. It then
 * watches the enabled-listeners secure setting, device changes and foreground/background switches.
 * Per-device settings live in a MessageSyncKVUtil keyed by device UUID, and each accessor throws
 * IllegalArgumentException on an empty UUID. The listener service itself is added or removed as a
 * message source through injectNotificationListener and removeNotificationListener.
 */
package com.alibaba.wow.notification;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.wow.agentRuntime.api.RuntimeAPI;
import com.alibaba.wow.agentRuntime.status.DeviceInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.notification.base.IMessageSource;
import com.alibaba.wow.notification.common.SystemAppType;
import com.alibaba.wow.notification.model.AppSettingDetail;
import com.alibaba.wow.notification.observer.NLPermissionObserver;
import com.alibaba.wow.notification.oneservice.NotificationSyncPlugin;
import com.alibaba.wow.notification.service.WowNotificationListenerService;
import com.alibaba.wow.notification.source.AccsMessageSource;
import com.alibaba.wow.notification.util.MessageSyncKVUtil;
import com.alibaba.wow.notification.util.SettingSyncDeviceUtil;
import com.alibaba.wow.oneservice.core.OneServiceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知模块对外入口：管理通知监听、设备通知开关与消息同步初始化。
 */
public class NotificationConfigDataManager {
    private static final String TAG                              = "NotificationConfigDataM";
    /**
     * Set once by init and never reset, so only the first init call does any work.
     */
    private volatile             boolean                    initialized    = false;
    /**
     * Set in init. It observes the secure setting that lists the enabled notification listeners.
     */
    private                      NLPermissionObserver       permissionObserver;
    /**
     * This same list is handed to MessageSourceManager in the constructor. init adds the ACCS
     * source to it before startListening.
     */
    private                      List<IMessageSource>       messageSources = new ArrayList<>();
    /**
     * Built once in the constructor, so it is set before any public method runs.
     */
    private                      MessageSourceManager       messageSourceManager;
    /**
     * 单例实例。
     */
    private static volatile      NotificationConfigDataManager sInstance;

    private NotificationConfigDataManager() {
        // Only wires the manager to the shared list and a GlassMessageProcessor. Nothing listens
        // until init calls startListening.
        messageSourceManager = new MessageSourceManager(messageSources, new GlassMessageProcessor());
    }

    /**
     * Double-checked locking. Because sInstance is volatile, a thread that sees a non-null value
     * also sees a fully built object, and the lock is taken only while the instance is still null.
     */
    public static NotificationConfigDataManager getInstance() {
        if (sInstance == null) {
            synchronized (NotificationConfigDataManager.class) {
                if (sInstance == null) {
                    sInstance = new NotificationConfigDataManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Called from the device observer registered in init. A removal with a UUID clears that
     * device's settings. A connected state re-syncs settings and may toggle the listener. Both
     * branches can run for the same event.
     */
    private void onDeviceChange(Context context, DeviceInfo deviceInfo) {
        LogUtils.i(TAG, "onDeviceChange: " + deviceInfo);
        if (deviceInfo == null) {
            return;
        }
        // 设备删除时重置该设备所有通知设置
        if (deviceInfo.isDelete && !TextUtils.isEmpty(deviceInfo.UUID)) {
            resetDeviceNotificationSetting(deviceInfo.UUID);
        }

        // 设备连接上之后再次同步一次通知设置
        if (deviceInfo.state == DeviceInfo.CONNECT_STATE.CONNECTED.value) {
            LogUtils.d(TAG, "device connected ,sync phonesetting: ");
            SettingSyncDeviceUtil.INSTANCE.syncCalendarSetting(new MessageSyncKVUtil(deviceInfo.UUID));
            boolean enabled = isNotificationServiceEnabled(context);
            boolean isListenerConnected = WowNotificationListenerService.Companion.isListenerConnected();
            LogUtils.d(TAG, "device connected>>> isNotificationServiceEnabled: " + enabled + " isListenerConnected: " + isListenerConnected);
            // Example: access granted (true) and listener not bound (false) leads to a toggle. If
            // access is not granted, nothing is done, since there is no granted listener to
            // rebind.
            if (enabled && !isListenerConnected) {
                LogUtils.i(TAG, "device connected>>> 通知监听服务未绑定，尝试通过 toggle 恢复");
                toggleNotificationListenerService(context, true);
            }
        }
    }


    /**
     * 设置设备消息同步开关。
     */
    public void setMessageSyncEnabled(boolean enabled, String devUuid) {
        // An empty UUID is rejected before any store is opened.
        if (TextUtils.isEmpty(devUuid)) {
            throw new IllegalArgumentException("devUuid不能为空");
        }
        MessageSyncKVUtil messageSyncKVUtil = new MessageSyncKVUtil(devUuid);
        // The flag is written first, and the same instance is then passed to the sync, so the sync
        // sees the new value.
        messageSyncKVUtil.putBoolean("message_sync_enabled", enabled);
        SettingSyncDeviceUtil.INSTANCE.syncCalendarSetting(messageSyncKVUtil);
    }

    /**
     * 获取指定设备与应用的通知设置。
     */
    public AppSettingDetail getNotificationSettingDetail(String packageName, String devUuid) {
        // An empty package name also throws here, with the same message as an empty UUID.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(devUuid)) {
            throw new IllegalArgumentException("devUuid不能为空");
        }
        return new MessageSyncKVUtil(devUuid).getAppSetting(packageName, false);
    }

    /**
     * 获取系统类应用（电话/短信/日历）的通知设置。
     */
    public AppSettingDetail getSystemAppSettingDetail(@NonNull SystemAppType type, @NonNull String devUuid) {
        if (TextUtils.isEmpty(devUuid)) {
            throw new IllegalArgumentException("devUuid不能为空");
        }
        // pkg starts empty, so a type with no case, or a missing stored key, falls through to
        // return null.
        String pkg = "";
        MessageSyncKVUtil kvUtil = new MessageSyncKVUtil(devUuid);
        switch (type) {
            case PHONE:
                pkg = kvUtil.getString("key_phone_package_name");
                break;
            case SMS:
                pkg = kvUtil.getString("key_mms_package_name");
                break;
            case CALENDAR:
                pkg = kvUtil.getString("key_calendar_package_name");
                break;
        }
        // If no package is stored for this device and type, the result is null rather than a
        // settings object, so callers must handle null.
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        return kvUtil.getAppSetting(pkg, false);
    }

    public void init(Context context) {
        LogUtils.i(TAG, "init: ");
        // Check-then-set on a volatile flag. Repeated calls return here, and the flag is never
        // cleared.
        if (initialized) {
            LogUtils.w(TAG, "init() already called, skip duplicate initialization");
            return;
        }
        initialized = true;
        // 模块启动时主动触发 toggle 以恢复通知监听服务绑定
        toggleNotificationListenerService(context, true);

        OneServiceProvider.registerPlugin(NotificationSyncPlugin.class);
        // The ACCS source is added before startListening is called.
        messageSources.add(new AccsMessageSource());

        messageSourceManager.startListening();

        // The handler is on the main looper, so the observer's onChange callbacks run on the main
        // thread.
        permissionObserver = new NLPermissionObserver(new Handler(Looper.getMainLooper()));
        Uri url = Settings.Secure.getUriFor("enabled_notification_listeners");
        // With notifyForDescendants set to false, only changes to this exact setting URI are
        // reported.
        context.getContentResolver().registerContentObserver(url, false, permissionObserver);

        // The lambda captures the context passed to init and uses it for every later device event.
        RuntimeAPI.registerDeviceObserve(deviceInfo -> onDeviceChange(context,deviceInfo));

        // One main-thread handler serves every delayed recheck posted from onForeground.
        Handler handler = new Handler(Looper.getMainLooper());
        WowApp.addForeBackgroundListener(new WowApp.ForeBackgroundListener() {
            // The second toggle happens only if the listener is still unbound and access is still
            // granted after the delay.
            private void checkListenerAfterDelay(Context context) {
                boolean isListenerConnected = WowNotificationListenerService.Companion.isListenerConnected();
                LogUtils.d(TAG, "onForeground>>> 延迟检查 isListenerConnected: " + isListenerConnected);
                if (!isListenerConnected && isNotificationServiceEnabled(context)) {
                    LogUtils.i(TAG, "onForeground>>> 首次 toggle 未恢复，再次尝试");
                    toggleNotificationListenerService(context, true);
                }
            }

            @Override
            public void onBackground() {
                super.onBackground();
                // Only logs the current state; nothing is changed when the app goes to the
                // background.
                LogUtils.d(TAG, "onBackground>>> isNotificationServiceEnabled: " + isNotificationServiceEnabled(context) + " isListenerConnected: " + WowNotificationListenerService.Companion.isListenerConnected());
            }

            @Override
            public void onForeground() {
                super.onForeground();
                boolean enabled = isNotificationServiceEnabled(context);
                boolean isListenerConnected = WowNotificationListenerService.Companion.isListenerConnected();
                LogUtils.d(TAG, "onForeground>>> isNotificationServiceEnabled: " + enabled + " isListenerConnected: " + isListenerConnected);
                // Trace: the app comes to the foreground with access granted and the listener
                // unbound. It toggles, then rechecks after 3000 ms, and toggles once more if still
                // unbound. This path makes no further retries.
                if (enabled && !isListenerConnected) {
                    LogUtils.i(TAG, "onForeground>>> 通知监听服务未绑定，尝试通过 toggle 恢复");
                    toggleNotificationListenerService(context, true);
                    // 延迟 3 秒再次检查，给系统 rebind 的时间，如果没恢复则再次 toggle
                    handler.postDelayed(() -> checkListenerAfterDelay(context), 3000L);
                }
            }

        });
        LogUtils.d(TAG, "init: ");
    }

    /**
     * 注入通知监听服务。
     */
    public void injectNotificationListener(WowNotificationListenerService notificationListener) {
        LogUtils.d(TAG, "injectNotificationListener: ");
        // A null listener is ignored, so this method never passes null to the manager.
        if (messageSourceManager != null && notificationListener != null) {
            messageSourceManager.addOrReplaceMessageSource(notificationListener);
        }
    }

    /**
     * 当前是否已开启通知监听权限。
     */
    public boolean isNotificationServiceEnabled(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Asks NotificationManager whether this app's listener component has been granted
            // access. A SecurityException yields false instead of being thrown.
            return notificationManager.isNotificationListenerAccessGranted(new ComponentName(context, WowNotificationListenerService.class));
        } catch (SecurityException ex) {
            LogUtils.e(TAG, "isNotificationServiceEnabled SecurityException: " + ex.getMessage());
            return false;
        }
    }

    /**
     * 通知说明（about）是否已展示。
     */
    public boolean isNotificationAboutShown(String devUuid) {
        if (TextUtils.isEmpty(devUuid)) {
            throw new IllegalArgumentException("devUuid不能为空");
        }
        // Returns false when the key has never been written.
        return new MessageSyncKVUtil(devUuid).getBooleanWithDefault("key_notification_about_shown", false);
    }

    /**
     * 消息同步开关是否开启。
     */
    public boolean isMessageSyncEnabled(String devUuid) {
        if (TextUtils.isEmpty(devUuid)) {
            throw new IllegalArgumentException("devUuid不能为空");
        }
        // Returns false for a device whose flag was never set.
        return new MessageSyncKVUtil(devUuid).getBooleanWithDefault("message_sync_enabled", false);
    }

    /**
     * 消息去重开关是否开启。
     */
    public boolean isMessageUnrepeatEnabled(String devUuid) {
        if (TextUtils.isEmpty(devUuid)) {
            throw new IllegalArgumentException("devUuid不能为空");
        }
        // Same per-device store and default as the sync flag, under a different key.
        return new MessageSyncKVUtil(devUuid).getBooleanWithDefault("message_unrepeat_enabled", false);
    }

    /**
     * 移除通知监听服务。
     */
    public void removeNotificationListener(WowNotificationListenerService notificationListener) {
        // notificationListener must not be null here, because hashCode is called before the
        // manager check.
        LogUtils.d(TAG, "removeNotificationListener: " + notificationListener.hashCode());
        if (messageSourceManager != null) {
            messageSourceManager.removeMessageSource(notificationListener);
        }
    }

    /**
     * 该接口用于解除配对后，重置该设备下的所有通知设置，设置为初始状态
     */
    public void resetDeviceNotificationSetting(@NonNull String deviceUuid) {
        LogUtils.d(TAG, "resetDeviceNotificationSetting() called with: deviceUuid = [" + deviceUuid + "]");
        // The check runs after logging, so an empty UUID is logged before the exception is thrown.
        if (TextUtils.isEmpty(deviceUuid)) {
            throw new IllegalArgumentException("devUuid不能为空");
        }
        MessageSyncKVUtil messageSyncKVUtil = new MessageSyncKVUtil(deviceUuid);
        // Clears the store bound to this UUID. The flags and settings read by the getters above
        // come from stores built the same way.
        messageSyncKVUtil.clear();
    }

    /**
     * 通过禁用再启用 WowNotificationListenerService 的组件状态，触发系统重新绑定。
     */
    public void toggleNotificationListenerService(Context context, boolean enable) {
        LogUtils.d(TAG, "toggleNotificationListenerService() called with: context = [" + context + "], enable = [" + enable + "]");
        try {
            PackageManager packageManager = context.getPackageManager();
            ComponentName thisComponent = new ComponentName(context, WowNotificationListenerService.class);
            // The component is disabled first and then re-enabled. With enable false, it stays
            // disabled. DONT_KILL_APP keeps the app process running during each state change.
            packageManager.setComponentEnabledSetting(thisComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            if (enable) {
                packageManager.setComponentEnabledSetting(thisComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }
        } catch (SecurityException ex) {
            LogUtils.e(TAG, "toggleNotificationListenerService SecurityException: " + ex.getMessage());
        } catch (Exception ex) {
            LogUtils.e(TAG, "toggleNotificationListenerService Exception: " + ex.getMessage());
        }
    }

}
