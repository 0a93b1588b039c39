/*
 * Pairs an app's name, package and icon with replaceable sync detail and optional AI-notification
 * setting.
 */
package com.alibaba.wow.notification.model

import android.graphics.drawable.Drawable

data class AppSyncSetting(
    val appName: String,
    val packageName: String,
    val icon: Drawable,
    var detail: AppSettingDetail,
    var wowAINotificationSetting: WowAINotificationSetting? = null
)
