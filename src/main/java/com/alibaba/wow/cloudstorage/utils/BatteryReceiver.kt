/*
 * Turns battery broadcasts into a percentage and a charging flag, and calls the listener only when
 * either value changes. Registration is left to the caller; this class only reacts to the intents
 * it is given.
 */
package com.alibaba.wow.cloudstorage.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager

class BatteryReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "BatteryReceiver"
    }

    /**
     * These start at 0 and not charging, so the first valid broadcast notifies unless it reports
     * exactly that state.
     */
    private var batteryLevel: Int = 0
    private var isCharging: Boolean = false

    private var batteryStateChangeListener: BatteryStateChangeListener? = null

    override fun onReceive(context: Context, intent: Intent) {
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // A missing level or scale drops the broadcast without touching the stored state.
        if (level == -1 || scale == -1) return

        // Integer math truncates: level 37 of scale 50 gives 74, and level 1 of scale 3 gives 33.
        val batteryLevel = (level * 100 / scale)
        val status: Int = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        // A full battery counts as charging; discharging, not charging and unknown do not.
        val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
            status == BatteryManager.BATTERY_STATUS_FULL
        WowLog.debug(TAG, "batteryLevel: $batteryLevel%, isCharging: $isCharging")
        if (batteryLevel != this.batteryLevel || isCharging != this.isCharging) {
            this.batteryLevel = batteryLevel
            this.isCharging = isCharging
            batteryStateChangeListener?.onBatteryStateChanged(batteryLevel, isCharging)
        }
    }

    fun setBatteryStateChangeListener(batteryStateChangeListener: BatteryStateChangeListener?) {
        this.batteryStateChangeListener = batteryStateChangeListener
    }

    interface BatteryStateChangeListener {
        fun onBatteryStateChanged(batteryLevel: Int, isCharging: Boolean)
    }


}
