/*
 * Guesses whether the app may auto-launch by comparing the stored previous alive period with the
 * current beat period. Both come from KeepStorage as pairs, and the guess is written back there.
 * isGranted then reads it, and returns null until a guess exists.
 */
package com.alibaba.wow.keepalive.permission

import com.alibaba.wow.keepalive.abs.IPermissionTracker
import com.alibaba.wow.keepalive.component.KeepLog
import com.alibaba.wow.keepalive.component.KeepStorage
import com.alibaba.wow.keepalive.data.KeepAlivePermission

class AutoLaunchPMTracker : IPermissionTracker {
    private val TAG = "AutoLaunchPMTracker"
    /**
     * A 22-second gap between the two periods decides the guess.
     */
    private val launchWindowMillis = 22000L

    override fun type(): KeepAlivePermission = KeepAlivePermission.AUTO_LAUNCH

    override fun isGranted(): Boolean? {
        return KeepStorage.getPermission(type())
    }

    override fun requestPermission() {
        // With no stored history there is nothing to compare, so the stored permission stays as it
        // was.
        val historyAOD = KeepStorage.getHistoryAlivePeriod() ?: return
        val curAOD = KeepStorage.getBeatPeriod()
        // A zero in either history value means no usable period, so nothing is decided.
        if (historyAOD.first != 0L && historyAOD.second != 0L) {
            // An equal first value means history and current are the same period, so there is no
            // restart to judge.
            if (historyAOD.first == curAOD.first) return
            // 上次存活区间的结束时间早于本次开始时间超过阈值时，推测具备自启动权限
            if (historyAOD.second < curAOD.first - launchWindowMillis) {
                KeepLog.logDebug(TAG, "guess auto launch permission: enable")
                KeepStorage.setPermission(type(), true)
            } else {
                KeepLog.logDebug(TAG, "guess auto launch permission: disable")
                KeepStorage.setPermission(type(), false)
            }
        }
    }
}
