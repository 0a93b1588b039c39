/*
 * Keeps this service in the foreground with an ongoing notification whose text reflects the last
 * wake-up reason, and passes BLE-broadcast or HFP voice-command wake-ups on to
 * BluetoothDeviceService. onCreate posts a "preparing" notification through startForeground. Each
 * onStartCommand sends the "gma_wake_up_way" extra through handleStartCommand, which posts the
 * bind, unbind or background-connecting text and records the variant in mNotificationType. A null
 * intent or a cancel_notification request re-posts the text for the recorded variant instead. If
 * handling throws, the startForeground path runs again, and LocalBinder hands in-process clients
 * the running instance.
 */
package com.alibaba.ailabs.gma.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.utils.DeviceNotificationUtil;
import com.alibaba.wow.baseutil.utils.LogUtils;

public class BluetoothForegroundService extends Service {
    private static final String TAG = "GMA.BluetoothForegroundService";
    /**
     * Value of the "gma_wake_up_way" extra that makes handleStartCommand re-post the notification
     * for the recorded variant without changing mNotificationType.
     */
    public static final String VALUE_CANCEL_NOTIFICATION = "cancel_notification";
    private final IBinder mBinder = new LocalBinder();
    /**
     * Last variant posted by handleStartCommand; it starts as OTHER, so a null or cancel intent
     * before any bind or unbind shows the preparing text.
     */
    private NotificationType mNotificationType = NotificationType.OTHER;

    enum NotificationType {
        BIND,
        UNBIND,
        OTHER
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d(TAG, "BluetoothForegroundService onCreate");
        // Runs on creation, so the service enters the foreground before any start command is
        // handled.
        ensureStartForeground();
    }

    @Override
    public void onDestroy() {
        LogUtils.d(TAG, "BluetoothForegroundService onDestroy");
        // true also removes the foreground notification.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d(TAG, "BluetoothForegroundService start flags = " + flags + ", startId = " + startId);
        try {
            handleStartCommand(intent);
        } catch (Throwable t) {
            LogUtils.e(TAG, "onStartCommand error: " + t.getMessage());
            ensureStartForeground();
        }
        // START_STICKY lets the system recreate the service after its process is killed and call
        // onStartCommand with a null intent, which handleStartCommand handles.
        return START_STICKY;
    }

    /**
     * 确保前台服务启动
     */
    private void ensureStartForeground() {
        try {
            String channelId = "keep_alive";
            String channelName = "后台保活";
            // IMPORTANCE_LOW makes the ongoing notification silent; creating a channel whose id
            // already exists does not create a second channel.
            NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(chan);
            }
            Notification notification = new NotificationCompat.Builder(this, channelId)
                    .setContentTitle(getString(R.string.gma_notification_preparing_title))
                    .setContentText(getString(R.string.gma_notification_service_preparing))
                    .setSmallIcon(getApplicationInfo().icon)
                    .setOngoing(true)
                    .build();

            // Errors here are only logged, so the service can keep running without foreground
            // status.
            startForeground(1224, notification);
            LogUtils.d(TAG, "ensureStartForeground success");
        } catch (Throwable t) {
            LogUtils.e(TAG, "ensureStartForeground failed: " + t.getMessage());
        }
    }

    private void handleStartCommand(Intent intent) {
        // A null intent arrives on a sticky restart; the notification for the last recorded
        // variant is re-posted.
        if (intent == null) {
            updateNotificationByCurrentType();
            return;
        }

        String wakeUpWay = intent.getStringExtra("gma_wake_up_way");
        LogUtils.d(TAG, "wakeUpWay:" + wakeUpWay);
        if (TextUtils.equals(wakeUpWay, "device_bind")) {
            LogUtils.d(TAG, "wake up by device bind");
            // Uses the same id 1224 and "keep_alive" channel as startForeground, so the bind text
            // targets the foreground service's notification slot.
            DeviceNotificationUtil.sendNormalNotification(
                    this,
                    1224,
                    "keep_alive",
                    "后台保活",
                    getString(R.string.gma_notification_title),
                    getString(R.string.gma_notification_service_running),
                    getApplicationInfo().icon
            );
            mNotificationType = NotificationType.BIND;
        } else if (TextUtils.equals(wakeUpWay, "device_unbind")) {
            LogUtils.d(TAG, "wake up by device unbind");
            DeviceNotificationUtil.sendNormalNotification(
                    this,
                    1224,
                    "keep_alive",
                    "后台保活",
                    getString(R.string.gma_notification_disconnect_title),
                    getString(R.string.gma_notification_service_disconnect),
                    getApplicationInfo().icon
            );
            mNotificationType = NotificationType.UNBIND;
        } else if (TextUtils.equals(wakeUpWay, VALUE_CANCEL_NOTIFICATION)) {
            // The cancel request leaves mNotificationType as it was.
            updateNotificationByCurrentType();
        } else {
            // Any other value, including a missing extra, posts the background-connecting text and
            // resets the variant to OTHER.
            DeviceNotificationUtil.sendNormalNotification(
                    this,
                    1224,
                    "keep_alive",
                    "后台保活",
                    getString(R.string.gma_notification_background_connecting_title),
                    getString(R.string.gma_notification_service_background_connecting),
                    getApplicationInfo().icon
            );
            mNotificationType = NotificationType.OTHER;
            if (isWakeUpByBleBroadcastOrHFP(intent)) {
                LogUtils.d(TAG, "wake up by bleBroadcastOrHFP");
                Intent bluetoothIntent = new Intent(this, BluetoothDeviceService.class);
                // Copies every extra, including "gma_wake_up_way", so BluetoothDeviceService sees
                // the same wake-up reason.
                bluetoothIntent.putExtras(intent);
                bluetoothIntent.setPackage(getPackageName());
                startService(bluetoothIntent);
            }
        }

    }

    public class LocalBinder extends Binder {
        public BluetoothForegroundService getService() {
            return BluetoothForegroundService.this;
        }
    }

    /**
     * Returns true if either check holds: the action is ACTION_VOICE_COMMAND, or the extra equals
     * "wake_up_by_ble_broadcast". For example, an ACTION_VOICE_COMMAND intent with no extras
     * returns true.
     */
    private boolean isWakeUpByBleBroadcastOrHFP(Intent intent) {
        if (null == intent) {
            return false;
        } else {
            final String action = intent.getAction();
            final String bgWakeupWay = intent.getStringExtra("gma_wake_up_way");
            boolean fromHFP = false;
            boolean fromBgWakeup = false;
            LogUtils.d(TAG, "wake up value = " + bgWakeupWay);

            if (Intent.ACTION_VOICE_COMMAND.equals(action)) {
                fromHFP = true;
                LogUtils.d(TAG, "wake up by HFP");
            }
            if (!TextUtils.isEmpty(bgWakeupWay) && "wake_up_by_ble_broadcast".equals(bgWakeupWay)) {
                fromBgWakeup = true;
                LogUtils.d(TAG, "wake up by ble broadcast");
            }
            return fromBgWakeup || fromHFP;
        }
    }

    /**
     * OTHER maps to the preparing text here, not to the background-connecting text that
     * handleStartCommand's last branch posts for the same variant.
     */
    private void updateNotificationByCurrentType() {
        if (mNotificationType == NotificationType.BIND) {
            DeviceNotificationUtil.sendNormalNotification(
                    this,
                    1224,
                    "keep_alive",
                    "后台保活",
                    getString(R.string.gma_notification_title),
                    getString(R.string.gma_notification_service_running),
                    getApplicationInfo().icon
            );
        } else if (mNotificationType == NotificationType.UNBIND) {
            DeviceNotificationUtil.sendNormalNotification(
                    this,
                    1224,
                    "keep_alive",
                    "后台保活",
                    getString(R.string.gma_notification_disconnect_title),
                    getString(R.string.gma_notification_service_disconnect),
                    getApplicationInfo().icon
            );
        } else {
            DeviceNotificationUtil.sendNormalNotification(
                    this,
                    1224,
                    "keep_alive",
                    "后台保活",
                    getString(R.string.gma_notification_preparing_title),
                    getString(R.string.gma_notification_service_preparing),
                    getApplicationInfo().icon
            );
        }
    }
}
