/*
 * Handles the location, camera and microphone permissions needed for broadcasting. It checks
 * whether they are granted, builds the dialog items for them from app resources, and opens the
 * system settings screens where they can be changed. It also reads the app's declared target SDK.
 * Apart from a log tag the class holds no state, so its methods can be called in any order.
 */
package com.alibaba.wow.broadcast.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.broadcast.R
import com.alibaba.wow.broadcast.dialog.BroadcastPermissionDialog.PermissionItem
import com.alibaba.wow.permission.Permission

class PermissionUtils {
    private val TAG = "PermissionUtils"

    /**
     * 检查是否有定位、相机和麦克风权限
     *
     * @param context the context
     * @return the boolean
     */
    fun hasPermissions(context: Context): Boolean {
        // Both fine and coarse location are checked here along with camera and microphone;
        // buildPermissionItems groups the two location permissions under one item.
        val permissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )
        return Permission.isGrant(context, permissions)
    }

    /**
     * Build permission items
     *
     * @return the permission items
     */
    fun buildPermissionItems(): List<PermissionItem> {
        // Each item pairs an icon and three strings loaded from application resources with the
        // permissions it requests.
        val locationPermissionItem = PermissionItem(
            R.drawable.ic_permission_local,
            WowApp.getApplication().getString(R.string.broadcast_permission_location_title),
            WowApp.getApplication().getString(R.string.broadcast_permission_location_subtitle),
            WowApp.getApplication().getString(R.string.broadcast_permission_button_text),
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        )
        val cameraPermissionItem = PermissionItem(
            R.drawable.ic_permission_camera,
            WowApp.getApplication().getString(R.string.broadcast_permission_camera_title),
            WowApp.getApplication().getString(R.string.broadcast_permission_camera_subtitle),
            WowApp.getApplication().getString(R.string.broadcast_permission_button_text),
            arrayOf(
                Manifest.permission.CAMERA
            )
        )
        val microphonePermissionItem = PermissionItem(
            R.drawable.ic_permission_microphone,
            WowApp.getApplication().getString(R.string.broadcast_permission_microphone_title),
            WowApp.getApplication().getString(R.string.broadcast_permission_microphone_subtitle),
            WowApp.getApplication().getString(R.string.broadcast_permission_button_text),
            arrayOf(
                Manifest.permission.RECORD_AUDIO
            )
        )
        // The items are built fresh on every call, in the order location, camera, microphone.
        val items = listOf<PermissionItem>(
            locationPermissionItem,
            cameraPermissionItem,
            microphonePermissionItem
        )
        return items
    }

    fun getTargetSdkVersion() : Int {
        // This is the targetSdkVersion declared in the app's manifest, not the device's API level.
        val targetVersion = WowApp.getApplication().getApplicationInfo().targetSdkVersion
        LogUtils.d(TAG,"getTargetSdkVersionCode targetVersion: ${targetVersion}")
        return targetVersion
    }

    /**
     * Example: with a target of 33, an argument of 31 returns true and an argument of 34 returns
     * false.
     */
    fun isTargetSdkAtLeast(targetVersion: Int): Boolean {
        val sdkVersion = getTargetSdkVersion()
        return sdkVersion >= targetVersion
    }

    /**
     * 跳转权限设置
     *
     * @param context
     */
    fun openAppSettings(context: Context) {
        // Opens this app's own detail page in system settings, addressed by a package URI built
        // from the context's package name.
        val mIntent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", context.getPackageName(), null)
        )
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context.
        if (context !is Activity) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(mIntent)
    }

    /**
     * 跳转系统设置定位
     *
     * @param context
     */
    @SuppressLint("QueryPermissionsNeeded")
    fun openLocationSettings(context: Context) {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // If no installed app handles the location settings action, the general settings screen is
        // opened instead; the SuppressLint covers the package visibility lint for this query.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            LogUtils.d(TAG, "openLocationSettings startActivity ACTION_LOCATION_SOURCE_SETTINGS")
            context.startActivity(intent)
        } else {
            // The fallback needs the same NEW_TASK flag for non-Activity contexts.
            val fallback_intent = Intent(Settings.ACTION_SETTINGS)
            if (context !is Activity) {
                fallback_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            LogUtils.w(TAG, "openLocationSettings startActivity fallback ACTION_SETTINGS")
            context.startActivity(fallback_intent)
        }
    }


}
