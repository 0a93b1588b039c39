/*
 * Holds string constants shared by the push setup: ACCS service IDs with the class names they are
 * bound to, notification channel IDs with their user-visible names, notification action names, and
 * launcher badge content URIs.
 */
package com.alibaba.wow.push;

public class PushConstants {

    /**
     * Paired with ORANGE_SERVICE_CLASS when PushInitializer.registerServices binds ACCS services.
     */
    public static final String ORANGE_SERVICE_ID = "orange";

    public static final String ORANGE_SERVICE_CLASS = "com.taobao.orange.accssupport.OrangeAccsService";

    public static final String MESSAGE_HUB_SERVICE_ID = "ai-message-hub";

    public static final String CALLBACK_SERVICE_CLASS = "com.alibaba.wow.push.service.CallbackService";

    /**
     * Channel IDs need to stay stable, because the system keys existing channels and their user
     * settings by ID.
     */
    public static final String VWOW_CHANNEL_ID = "v_wow";

    public static final String VWOW_CHANNEL_NAME = "通知";

    public static final String HIGH_SYSTEM_CHANNEL_ID = "high_system";

    public static final String HIGH_SYSTEM_CHANNEL_NAME = "音视频通话";

    public static final String ACTION_NOTIFICATION_CLICKED = "notification_clicked";

    public static final String ACTION_NOTIFICATION_ADD = "notification_add";

    public static final String ACTION_NOTIFICATION_CANCELLED = "notification_cancelled";

    public static final String ACTION_NOTIFICATION_CLICKED_MSG_CENTER = "notification_clicked_msg_center";

    public static final String HUAWEI_BADGE_URI = "content://com.huawei.android.launcher.settings/badge/";

    public static final String HONOR_BADGE_URI = "content://com.hihonor.android.launcher.settings/badge/";

}
