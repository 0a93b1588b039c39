package com.tencent.qqmusicplayerprocess.service;

import android.app.PendingIntent;

/**
 * What the player service's foreground notification shows. The start tasks and the host fill it in
 * before the service builds the notification.
 */
public class NotificationParams {
    public static int notificationId = 1;
    public static int sNotificationFlag;
    public static String SNotificationTitle = "";
    public static String appName;
    public static String channelId = "qqmusic_player";
    /** The channel's name. */
    public static String notificationChannel = "qqmusic-edge";
    public static String notificationContent;
    public static PendingIntent contentIntent;
    public static PendingIntent deleteIntent;
    public static String launchActivityClassName;
    public static boolean ongoing = true;
    public static boolean showSongName = true;
    public static int smallIcon = android.R.drawable.ic_media_play;
}
