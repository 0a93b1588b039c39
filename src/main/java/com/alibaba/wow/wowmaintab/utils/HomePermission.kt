/*
 * Checks the permissions the home tab needs for device discovery and builds a message naming what
 * is missing. hasAllPermissions refreshes three cached flags and getPermissionErrorMessage only
 * reads them, so the message reflects the latest hasAllPermissions call; before any call all flags
 * are false.
 */
package com.alibaba.wow.wowmaintab.utils

import android.app.Activity
import android.os.Build
import com.alibaba.ailabs.gma.utils.LocationUtils
import com.alibaba.ailabs.iot.aisbase.scanner.BLEScannerProxy
import com.alibaba.wow.permission.Permission
import com.alibaba.wow.wowmaintab.R

object HomePermission {

    private const val TAG = "HomePermission"

    private var bluetoothGranted: Boolean = false
    private var internetGranted: Boolean = false
    private var locationGranted: Boolean = false

    /**
     * On Android 12 (API 31) and later the BLUETOOTH/BLUETOOTH_ADMIN result is replaced by
     * BLEScannerProxy's check, and location counts as granted without a check. Below that,
     * location needs both the fine location permission and location services turned on.
     */
    private fun refreshPermissions(activity: Activity) {
        bluetoothGranted = Permission.isGrant(
            activity,
            "android.permission.BLUETOOTH"
        ) && Permission.isGrant(activity, "android.permission.BLUETOOTH_ADMIN")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            bluetoothGranted = BLEScannerProxy.hasBluetoothPermission(activity)
        }

        internetGranted = Permission.isGrant(activity, "android.permission.INTERNET")
        locationGranted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ||
                (Permission.isGrant(activity, "android.permission.ACCESS_FINE_LOCATION") &&
                        LocationUtils.isLocationEnabled(activity))

        HomeLog.info(
            TAG,
            "refresh result: bluetooth = $bluetoothGranted, internet = $internetGranted, location = $locationGranted"
        )
    }

    fun hasAllPermissions(activity: Activity): Boolean {
        refreshPermissions(activity)
        return bluetoothGranted && internetGranted && locationGranted
    }

    /**
     * The permission is named only when exactly one flag is false; for example, bluetooth false
     * with the other two true formats device_error_not_one_permission with find_device_permission.
     * Two or more missing, or none missing, fall to the generic device_error_permission text.
     */
    fun getPermissionErrorMessage(): String {
        return when {
            !bluetoothGranted && internetGranted && locationGranted -> {
                String.format(
                    HomeUITools.getStringById(R.string.device_error_not_one_permission),
                    HomeUITools.getStringById(R.string.find_device_permission)
                )
            }

            bluetoothGranted && !internetGranted && locationGranted -> {
                String.format(
                    HomeUITools.getStringById(R.string.device_error_not_one_permission),
                    HomeUITools.getStringById(R.string.internet_permission)
                )
            }

            bluetoothGranted && internetGranted && !locationGranted -> {
                String.format(
                    HomeUITools.getStringById(R.string.device_error_not_one_permission),
                    HomeUITools.getStringById(R.string.location_permission)
                )
            }

            else -> HomeUITools.getStringById(R.string.device_error_permission)
        }
    }
}
