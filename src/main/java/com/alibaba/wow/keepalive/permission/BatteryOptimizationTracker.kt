/*
 * Reports the battery-optimization exemption straight from AppUtils each time it is asked. Nothing
 * is stored, and requestPermission does nothing.
 */
package com.alibaba.wow.keepalive.permission

import com.alibaba.wow.baseutil.app.AppUtils
import com.alibaba.wow.keepalive.abs.IPermissionTracker
import com.alibaba.wow.keepalive.data.KeepAlivePermission

class BatteryOptimizationTracker : IPermissionTracker {
    override fun type(): KeepAlivePermission = KeepAlivePermission.BATTERY_OPTIMIZATION

    /**
     * Unlike the stored trackers, this never returns null.
     */
    override fun isGranted(): Boolean {
        return AppUtils.isIgnoringBatteryOptimizations()
    }

    override fun requestPermission() {}
}
