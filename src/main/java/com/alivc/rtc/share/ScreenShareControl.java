package com.alivc.rtc.share;

import android.app.Notification;

/** Settings of screen sharing: the host may supply the foreground notification. */
public final class ScreenShareControl {
    private static volatile NotificationFactory notificationFactory;

    private ScreenShareControl() {
    }

    public static NotificationFactory getNotificationFactory() {
        return notificationFactory;
    }

    public static void setNotificationFactory(NotificationFactory factory) {
        notificationFactory = factory;
    }

    /** Makes the notification shown while the screen is shared. */
    public interface NotificationFactory {
        Notification createNotification();
    }
}
