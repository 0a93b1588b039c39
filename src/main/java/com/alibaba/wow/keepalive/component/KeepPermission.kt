/*
 * Keeps one permission tracker per KeepAlivePermission type. startTracking asks every tracker to
 * request its permission, reports status through KeepUt, and logs the grant state of each enum
 * value.
 */
package com.alibaba.wow.keepalive.component

import com.alibaba.wow.keepalive.abs.IPermissionTracker
import com.alibaba.wow.keepalive.data.KeepAlivePermission
import com.alibaba.wow.keepalive.permission.AutoLaunchPMTracker
import com.alibaba.wow.keepalive.permission.BackgroundRunningTracker
import com.alibaba.wow.keepalive.permission.BatteryOptimizationTracker
import com.alibaba.wow.keepalive.permission.CompanionDeviceTracker
import com.alibaba.wow.keepalive.permission.VoiceCommandTracker

object KeepPermission {
    private const val TAG = "KeepPermission"

    /**
     * associateBy keys each tracker by type(). If two trackers returned the same type, the later
     * one in the list would replace the earlier.
     */
    private val trackers: Map<KeepAlivePermission, IPermissionTracker> =
        listOf<IPermissionTracker>(
            AutoLaunchPMTracker(),
            CompanionDeviceTracker(),
            BatteryOptimizationTracker(),
            BackgroundRunningTracker(),
            VoiceCommandTracker()
        ).associateBy { it.type() }

    @JvmStatic
    fun startTracking() {
        KeepLog.logDebug(TAG, "start to track permissions")
        trackers.forEach {
            it.value.requestPermission()
        }
        KeepUt.trackPermissionStatus()
        // This iterates over every enum value, not only the tracked ones, so a type with no
        // tracker logs isGranted as null.
        KeepAlivePermission.values().forEach { permission ->
            KeepLog.logDebug(TAG, "permission: $permission, isGranted: ${isGranted(permission)}")
        }
    }

    @JvmStatic
    fun isGranted(type: KeepAlivePermission): Boolean? {
        return trackers[type]?.isGranted()
    }
}
