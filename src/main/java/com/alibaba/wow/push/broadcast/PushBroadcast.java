package com.alibaba.wow.push.broadcast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alibaba.wow.baseutil.utils.StringUtils;
import com.alibaba.wow.push.R;
import com.alibaba.wow.push.WowPush;
import com.alibaba.wow.push.bean.EventPushMsg;
import com.alibaba.wow.push.bean.PushMsg;
import com.alibaba.wow.push.callback.AccsMsgArrivedListener;
import com.alibaba.wow.push.push.PushNotificationInterceptor;
import com.alibaba.wow.push.utils.PushLog;
import com.alibaba.wow.router.config.PageConfig;
import com.taobao.agoo.TaobaoRegister;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class PushBroadcast extends BroadcastReceiver {

    private static final String TAG = "PushBroadcast";
    public static final String ACTION = "action";
    public static final String MSG_ID = "msg_id";
    public static final String WOW_MSG_ID = "wow_msg_id";
    public static final String URL = "url";
    public static final String WOW_MSG_CONTENT = "wow_msg_content";

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        final String msgId = intent.getStringExtra(MSG_ID);
        final String extMsgId = intent.getStringExtra(WOW_MSG_ID);
        final String url = intent.getStringExtra(URL);
        final PushMsg pushMsg = (PushMsg) intent.getSerializableExtra(WOW_MSG_CONTENT);

        PushLog.logDebug(TAG, "PushBroadcast onReceive action:" + action + " msgId:"
                    + msgId + " extMsgId:" + extMsgId + " url:" + url + " pushMsg:" + (pushMsg != null ?
                        JSON.toJSONString(pushMsg) : "null"));

        // The three notification actions need both ids and are dropped without either. Other
        // actions fall through unchecked.
        if (("notification_add".equals(action) || "notification_clicked".equals(action)
                || "notification_cancelled".equals(action))
                && (TextUtils.isEmpty(action) || TextUtils.isEmpty(msgId) || TextUtils.isEmpty(extMsgId))) {

            return;
        }
        // When pushMsg is missing or an interceptor drops the message, it returns before the badge
        // count is incremented.
        if ("notification_add".equals(action)) {
            if (pushMsg == null) {
                return;
            }
            try {
                // Runs before the interceptors, so listeners also see messages that are later
                // suppressed. A throwing listener stops the listeners after it but not the
                // notification.
                callbackAccsMsg(pushMsg, msgId);
            } catch (Exception e) {
                PushLog.logError(TAG, "callbackAccsMsg Exception:" + e.getMessage());
            }
            if (shouldIntercept(pushMsg)) {
                return;
            }
            showNotification(context, msgId, extMsgId, pushMsg);
        }
        if ("notification_clicked".equals(action)) {
            if (!TextUtils.isEmpty(msgId)) {
                TaobaoRegister.clickMessage(context, msgId, null);
            }
            // When pushMsg is missing on a click, the click is still reported but the badge count
            // is not decremented.
            if (pushMsg == null) {
                return;
            }
            List<PushNotificationInterceptor> interceptors = WowPush.getInstance().getInterceptors();
            if (interceptors != null) {
                for (PushNotificationInterceptor interceptor : interceptors) {
                    if (interceptor != null) {
                        interceptor.onNotification(pushMsg);
                    }
                }
            }
        }

        if ("notification_cancelled".equals(action)) {
            TaobaoRegister.dismissMessage(context, msgId, null);
        }

        // Every action except notification_add lowers the count by one, and push_count_set
        // replaces it. A result below zero is never stored: a cancel at count 0 gives -1, and
        // nothing is written or sent to the badge.
        if ("notification_clicked_msg_center".equals(action)
            || "notification_add".equals(action)
            || "notification_cancelled".equals(action)
            || "notification_clicked".equals(action)
            || "push_count_set".equals(action)) {
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences("tg_push", Context.MODE_PRIVATE);
            int count = sp.getInt("PUSH_COUNT", 0);
            int newCount;
            if ("push_count_set".equals(action)) {
                // A missing extra yields -1, which is logged and then skipped by the check below.
                newCount = intent.getIntExtra("push_count", -1);
                if (newCount < 0) {
                    PushLog.logError(TAG, "push_count error");
                }
            } else if (StringUtils.isEqual(action, "notification_add")) {
                newCount = count + 1;
            } else {
                newCount = count - 1;
            }
            if (newCount >= 0) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("PUSH_COUNT", newCount);
                editor.apply();
                updateVendorBadge(context, newCount);
            }
        }
    }

    /**
     * A listener list that is null or empty still lets the EventBus call above happen.
     */
    private void callbackAccsMsg(PushMsg pushMsg, String msgId) {
        EventPushMsg eventPushMsg = new EventPushMsg(msgId, pushMsg);
        EventBus.getDefault().o(eventPushMsg);
        List<AccsMsgArrivedListener> listeners = WowPush.getInstance().getAccsListeners();
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (AccsMsgArrivedListener listener : listeners) {
            listener.onMessageArrived(eventPushMsg);
        }
    }

    /**
     * Interceptors form a chain where each one receives the previous result. A null result
     * suppresses the notification and ends the chain. An exception is logged, and the chain goes
     * on with the last non-null value.
     */
    private boolean shouldIntercept(PushMsg pushData) {
        List<PushNotificationInterceptor> interceptors = WowPush.getInstance().getInterceptors();
        if (interceptors != null) {
            for (PushNotificationInterceptor interceptor : interceptors) {
                try {
                    if (interceptor != null) {
                        pushData = interceptor.interceptNotification(pushData);
                        if (pushData == null) {
                            PushLog.logDebug(TAG, "PushNotificationInterceptor Intercepted!");
                            return true;
                        }
                    }
                } catch (Exception e) {
                    PushLog.logError(TAG, "interceptAccsMsg Exception:" + e.getMessage());
                }
            }
        }
        return false;
    }

    private void showNotification(Context context, String msgId, String extMsgId, PushMsg pushData) {
        try {
            PushLog.logDebug(TAG, "TgPushBroadcast onReceive begin msgId:" + msgId + "extMsgId:" + extMsgId);
            // Same extMsgId, same request code: FLAG_UPDATE_CURRENT then overwrites the extras of
            // the earlier click intent instead of creating a second one.
            int requestCode = 0;
            if (!StringUtils.isEmpty(extMsgId)) {
                requestCode = extMsgId.hashCode();
            }
            Intent resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PageConfig.buildInvokeUrl(pushData.getUrl())));
            resultIntent.setPackage(context.getPackageName());
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent clickPendingIntent = PendingIntent.getActivity(context, requestCode, resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Intent deleteIntent = new Intent(context, PushBroadcast.class);
            deleteIntent.setAction("notification_cancelled");
            // The data Uri takes part in PendingIntent matching, so with request code 0 every
            // title gets its own delete intent. A null title throws here, and the outer catch
            // drops the notification.
            deleteIntent.setData(Uri.parse(pushData.getTitle()));
            deleteIntent.putExtra(MSG_ID, msgId);
            deleteIntent.putExtra(WOW_MSG_ID, extMsgId);
            deleteIntent.putExtra(WOW_MSG_CONTENT, pushData);
            PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(context, 0, deleteIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            int notifyId = 1;
            if (!StringUtils.isEmpty(extMsgId)) {
                // A repeated extMsgId replaces the notification already shown under that id. A
                // hash of Integer.MIN_VALUE stays negative after Math.abs, and notify still
                // accepts it.
                notifyId = Math.abs(extMsgId.hashCode());
            }

            NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel notificationChannel = createDefaultChannel();
            notificationChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);

            // This channel id must match the one in createDefaultChannel.
            Notification.Builder builder = new Notification.Builder(context, "v_wow");
            int resId = R.mipmap.app_icon;
            builder.setSmallIcon(resId)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), resId))
                    .setContentTitle(pushData.getTitle())
                    .setContentText(pushData.getText())
                .setTicker("通知")
                    .setPriority(Notification.PRIORITY_MAX)
                .setContentIntent(clickPendingIntent)
                    .setShowWhen(true)
                    .setAutoCancel(true)
                    .setDeleteIntent(dismissPendingIntent);
            Notification notification = builder.build();
            notificationManager.notify(notifyId, notification);
            PushLog.logDebug(TAG, "TgPushBroadcast onReceive done!");
            // Runs after notify and uses the fixed count 1, not the stored PUSH_COUNT.
            setXiaomiBadge(notification);
        } catch (Exception e) {
            PushLog.logError(TAG, "sendCompatibleNotification exception:" + e.getMessage());
        }
    }

    /**
     * Without a launch intent for the package this throws. Both callers catch it.
     */
    private void notifyBadgeChange(Context context, Uri tempUri, int count) {
        if (context != null && tempUri != null) {
            Bundle extras = new Bundle();
            extras.putString("package", context.getPackageName());
            extras.putString("class", context.getPackageManager().getLaunchIntentForPackage(
                    context.getPackageName()).getComponent().getClassName());
            extras.putInt("badgenumber", count);
            context.getContentResolver().call(tempUri, "change_badge", null, extras);
        }
    }

    private void setHuaweiBadge(Context context, int count) {
        try {
            Uri huaWeiUri = Uri.parse("content://com.huawei.android.launcher.settings/badge/");
            notifyBadgeChange(context, huaWeiUri, count);
        } catch (Exception e) {
            PushLog.logError(TAG, "HUAWEI setMessageCount exception:" + e.getMessage());
        }
    }

    private void setHonorBadge(Context context, int count) {
        try {
            Uri honorUri = Uri.parse("content://com.hihonor.android.launcher.settings/badge/");
            // A null or empty type means no provider answers at the Honor authority.
            String honorType = context.getContentResolver().getType(honorUri);
            // fall back to the Huawei launcher provider when the Honor one is not available
            if (StringUtils.isEmpty(honorType)) {
                honorUri = Uri.parse("content://com.huawei.android.launcher.settings/badge/");
            }

            notifyBadgeChange(context, honorUri, count);
        } catch (Exception e) {
            PushLog.logError(TAG, "HONOR setMessageCount exception:" + e.getMessage());
        }
    }

    /**
     * The provider call runs on a new single-thread executor each time, which keeps it off the
     * thread running onReceive. Manufacturers other than these two get no badge update here.
     */
    public void updateVendorBadge(Context context, int count) {
        if (StringUtils.isEqual("HUAWEI", Build.getMANUFACTURER())) {
            Executors.newSingleThreadExecutor().execute(() -> setHuaweiBadge(context, count));
        } else if (StringUtils.isEqual("HONOR", Build.getMANUFACTURER())) {
            Executors.newSingleThreadExecutor().execute(() -> setHonorBadge(context, count));
        }
    }

    private void setXiaomiBadge(Notification notification) {
        if (StringUtils.isEqual("xiaomi", Build.getMANUFACTURER())) {
            try {
                // MIUI exposes the badge count through a hidden extraNotification object
                Field field = notification.getClass().getDeclaredField("extraNotification");
                Object extraNotification = field.get(notification);
                Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                method.invoke(extraNotification, 1);
            } catch (Exception e) {
                PushLog.logError(TAG, "xiaomi setMessageCount Exception:" +  e.getMessage());
            }

        }
    }

    @NonNull
    private static NotificationChannel createDefaultChannel() {
        // Creating a channel with an id that already exists does not apply these settings again.
        // The first creation wins.
        NotificationChannel notificationChannel = new NotificationChannel("v_wow", "通知", NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.enableVibration(true);
        notificationChannel.setShowBadge(true);
        notificationChannel.enableLights(true);
        notificationChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        return notificationChannel;
    }

}
