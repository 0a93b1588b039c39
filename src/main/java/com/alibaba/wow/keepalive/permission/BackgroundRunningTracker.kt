/*
 * Infers whether background running is allowed from the timing of beats from KeepBeat. Each
 * callback compares the new beat time with the previous one held in memory. Long gaps while a
 * device is connected store a denial and a frozen time. Many regular background beats store a
 * grant and an unfrozen time. The unfrozen time gives a 24-hour exemption from later denials.
 */
package com.alibaba.wow.keepalive.permission

import com.alibaba.wow.agentRuntime.status.DeviceInfo
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.commonservice.device.DeviceService
import com.alibaba.wow.keepalive.abs.IPermissionTracker
import com.alibaba.wow.keepalive.component.KeepBeat
import com.alibaba.wow.keepalive.component.KeepLog
import com.alibaba.wow.keepalive.component.KeepStorage
import com.alibaba.wow.keepalive.data.KeepAlivePermission
import com.alibaba.wow.router.OService
import com.alibaba.wow.statistics.visible.EventLog

class BackgroundRunningTracker : IPermissionTracker {
    private val TAG = "BackgroundRunningTracker"
    /**
     * Gaps above 15 s are reported as irregular, but only gaps above 60 s can lead to a denial.
     */
    private val irregularIntervalMillis = 15000.0
    private val denyIntervalMillis = 60000L
    /**
     * 86,400,000 ms. This fits in an Int.
     */
    private val unfrozenWindowMillis = 24 * 60 * 60 * 1000
    /**
     * Background beats needed to guess a grant.
     */
    private val grantBeatCount = 720
    /**
     * Null until the first beat, which only records its time and is never judged.
     */
    private var lastBeatTime: Long? = null
    /**
     * Kept only in memory. A long gap does not reset it, so the count goes on across irregular
     * beats.
     */
    private var beatCount = 0

    override fun type(): KeepAlivePermission = KeepAlivePermission.BACKGROUND_RUNNING

    /**
     * Turns a missing stored value into false, so this never returns null.
     */
    override fun isGranted(): Boolean? {
        return KeepStorage.getPermission(type()) == true
    }

    /**
     * The state is per instance. Calling this more than once on the same tracker would share
     * lastBeatTime and beatCount across the callbacks.
     */
    override fun requestPermission() {
        KeepBeat.consumeBeat { cur ->
            val last = lastBeatTime
            if (last != null) {
                val gap = cur - last
                // Example: a 20000 ms gap is logged as processFrozen but changes nothing stored. A
                // 70000 ms gap can also store the denial.
                if (gap > irregularIntervalMillis) {
                    EventLog.Exception.logBiz(
                        "processFrozen", mutableMapOf(
                            "interval" to "$gap",
                            "bleConnected" to "${isDeviceConnected()}"
                        )
                    )
                    // 仅在 BLE 已连接且近期未判定为授予时，才推测后台运行被拒绝
                    if (gap > denyIntervalMillis && !isRecentlyUnfrozen() && isDeviceConnected()) {
                        KeepLog.logWarn(TAG, "background beat is irregular, guess running_background denied")
                        KeepStorage.setPermission(KeepAlivePermission.BACKGROUND_RUNNING, false)
                        KeepStorage.setAppFrozen(System.currentTimeMillis())
                    }
                } else {
                    // Beats are counted only when the app is in the background, but the threshold
                    // is checked on every regular beat. Example: 720 regular background beats
                    // store a grant and reset the count to 0.
                    if (!WowApp.isAppForeground()) beatCount++
                    if (beatCount >= grantBeatCount) {
                        beatCount = 0
                        KeepLog.logWarn(
                            TAG, "background beat reached $grantBeatCount, " +
                                    "guess running_background granted"
                        )
                        KeepStorage.setPermission(KeepAlivePermission.BACKGROUND_RUNNING, true)
                        KeepStorage.setAppUnfrozen(System.currentTimeMillis())
                    }
                }
            }
            // Updated after every beat, regular or not, so each gap is measured from the beat just
            // before it.
            lastBeatTime = cur
        }
    }

    /**
     * 上次判定为授予后台运行距今不足 24 小时时返回 true
     */
    private fun isRecentlyUnfrozen(): Boolean {
        val result = System.currentTimeMillis() - KeepStorage.getAppUnfrozen() < unfrozenWindowMillis
        if (result) KeepLog.logWarn(TAG, "app has been unfrozen for less than 24h, exempt irregular beat")
        return result
    }

    /**
     * True only when DeviceService reports the CONNECTED status code. This is queried live on each
     * call.
     */
    private fun isDeviceConnected() =
        OService.getService(DeviceService::class.java).currentDeviceStatus.statusCode == DeviceInfo.CONNECT_STATE.CONNECTED.value
}
