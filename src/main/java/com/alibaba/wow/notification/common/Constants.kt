/*
 * Groups the notification module's compile-time string constants: key names, wowai router URIs,
 * tag strings and Chinese labels; being const val, each value is inlined into its callers, so
 * changing one needs them recompiled.
 */
package com.alibaba.wow.notification.common

object Constants {
    const val appPackageName: String = "com.alibaba.wow"

    const val messageSyncEnabledKey = "message_sync_enabled"
    const val messageUnrepeatEnabledKey = "message_unrepeat_enabled"
    const val appSyncEnabledCountKey = "app_sync_enabled_count"
    const val appSyncEnabledKey = "app_sync_enabled"
    const val notificationAboutShownKey = "key_notification_about_shown"

    const val phonePackageNameKey = "key_phone_package_name"
    const val mmsPackageNameKey = "key_mms_package_name"
    const val calendarPackageNameKey = "key_calendar_package_name"

    const val cloudConfigKey = "wow_notification_cloud_config"
    const val subscribeVosKey = "key_wow_subscribeVOS"

    const val notificationUri: String = "wowai://notification"
    const val appSyncUri: String = "wowai://app_sync"
    const val sysAppSyncUri: String = "wowai://sys_app_sync"
    /**
     * Help page opened through ORouter from the help link in both AboutMessageDialog and
     * AuthorizationGuideDialog.
     */
    const val dynamicPageUrl: String =
        "https://help.example/page/index?nav_bar=false&x-ssr=true&pageId=12"
    const val permissionGuideUri: String = "wowai://flutter/permission_guide_primary_page"

    const val phoneSetSyncTag = "phoneSetSync"
    const val calendarSyncTag = "calendarSync"
    const val screenDisplayTag = "screenDisplay"

    /**
     * Chinese user-facing labels are kept here as literals rather than as string resources.
     */
    const val scheduleReminderLabel = "日程提醒"
    const val phoneLabel = "电话"
    const val smsLabel = "短信"
    const val calendarLabel = "日历"
}
