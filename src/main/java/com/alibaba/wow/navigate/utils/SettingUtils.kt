package com.alibaba.wow.navigate.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Facts about this app from the package manager, and the way to its system settings page. */
object SettingUtils {
    fun getAppName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()

    /** The intent that starts this app as the launcher does; null if it has no launcher entry. */
    fun getAppLauncherIntent(context: Context): Intent? =
        context.packageManager.getLaunchIntentForPackage(context.packageName)

    fun getAppLogo(context: Context): Int = context.applicationInfo.icon

    fun openAppSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
