/*
 * Opens system screens for the user: a permission page through XXPermissions, and location
 * settings with a fallback to the main settings screen.
 */
package com.alibaba.wow.filetransfer.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.alibaba.wow.permission.XXPermissions.OnPermissionPageCallback
import com.alibaba.wow.permission.XXPermissions.XXPermissions

object UserGuideHelper {
    private const val TAG = "UserGuideHelper"

    // 打开权限设置页
    fun openPermissionPage(
        context: Activity, permissions: MutableList<String>,
        callback: OnPermissionPageCallback,
    ) {
        XXPermissions.B(context, permissions, callback)
    }

    @SuppressLint("QueryPermissionsNeeded")
    fun openLocationSettings(context: Context) {
        // resolveActivity returns null when no activity handles location settings, or when package
        // visibility hides it (the lint warning suppressed above). In that case the general
        // settings screen is opened instead.
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)

        if (intent.resolveActivity(context.packageManager) != null) {
            WowLog.d(TAG, "openLocationSettings startActivity ACTION_LOCATION_SOURCE_SETTINGS")
            context.startActivity(intent)
        } else {
            val fallbackIntent = Intent(Settings.ACTION_SETTINGS)
            WowLog.w(TAG, "openLocationSettings startActivity fallback ACTION_SETTINGS")
            context.startActivity(fallbackIntent)
        }
    }
}
