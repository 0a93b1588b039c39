/*
 * Watches a content URI and, on each change, logs whether the notification listener permission is
 * currently granted, as NotificationConfigDataManager reports it for the foreground activity.
 */
package com.alibaba.wow.notification.observer;

import android.database.ContentObserver;
import android.os.Handler;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.notification.NotificationConfigDataManager;

public class NLPermissionObserver extends ContentObserver {
    private static final String TAG = "NLPermissionObserver";


    /**
     * The handler decides which thread onChange runs on.
     */
    public NLPermissionObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        LogUtils.info(TAG, "onChange() called with: selfChange = [" + selfChange + "]");
        // The permission check needs an activity, so with no foreground activity only the change
        // itself is logged.
        if (WowApp.getCurrentActivity() != null) {
            LogUtils.info(TAG, "通知监听权限是否开启 =  " +
                    NotificationConfigDataManager.getInstance().isNotificationServiceEnabled(WowApp.getCurrentActivity()));
        }
    }
}
