/*
 * Decides whether a file transfer may start by checking the Wi‑Fi switch, the location switch and
 * whether the runtime allows a "FileTransfer" task. It also reads battery data, which arrives as a
 * JSON string from the runtime's "battery" device mirror and is parsed into BatteryState.
 * checkTransferEnv runs the three start checks in order and stops at the first failure. A failing
 * check shows a guide dialog or toast and reports an error code to TransferStateManager. Once
 * registered, the battery listener re-runs checkBatteryStatus on every battery status info change,
 * and getInstance hands out one lazily created shared instance.
 */
package com.alibaba.wow.filetransfer.utils

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import android.net.wifi.WifiManager
import com.alibaba.fastjson2.JSON
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.status.IStatusChange
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.file_transfer.R
import com.alibaba.wow.filetransfer.TransferStateManager
import com.alibaba.wow.filetransfer.data.BatteryState
import com.alibaba.wow.filetransfer.dialog.DialogManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TransferEnvChecker {
    companion object {
        private const val TAG = "TransferEnvChecker"
        /**
         * The battery check compares with a strict less-than, so a level of 9 counts as too low
         * and a level of 10 does not.
         */
        private const val LOW_BATTERY_LEVEL = 10

        /**
         * Synchronized lazy init means concurrent first calls to getInstance still build only one
         * checker.
         */
        private val instanceLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            TransferEnvChecker()
        }

        fun getInstance() = instanceLazy
    }

    private val batteryStatusListener: IStatusChange = object : IStatusChange {
        override fun onStatusChange(key: String?) {
            super.onStatusChange(key)
            WowLog.info(TAG, "batteryStatusListener onStatusChange key: $key")
        }

        // The result of checkBatteryStatus is dropped here, because that method reports a failure
        // to TransferStateManager itself.
        override fun onStatusInfoChange(key: String, value: String) {
            WowLog.info(TAG, "batteryStatusListener onStatusInfoChange key: $key value: $value")
            checkBatteryStatus()
        }
    }

    /**
     * Fails only when battery data reports no battery, or a level under 10 while not charging.
     * Data that is missing or cannot be parsed passes. For example, level 8 with chargeState 1
     * passes, and level 8 with chargeState 0 fails.
     */
    fun checkBatteryStatus(): Boolean {
        val batteryState = getBatteryState()
        // With null battery data the result stays true and the level check below is skipped.
        var result = batteryState?.isBatteryPresent ?: true
        WowLog.info(TAG, "checkBatteryStatus isBatteryPresent: ${result} result: ${result}")
        if (result && batteryState != null) {
            // A null level becomes 0, so it counts as too low unless the battery is charging.
            val isBatteryLevelTooLow = (batteryState?.batteryCapacityLevel ?: 0) < LOW_BATTERY_LEVEL
            val isBatteryCharging = (batteryState?.batteryChargeState ?: 0) == 1 // 1表示正在充电

            val checkResult = !isBatteryLevelTooLow || isBatteryCharging
            WowLog.info(
                TAG,
                "checkBatteryStatus isBatteryPresent: ${result} isBatteryLevelTooLow: $isBatteryLevelTooLow isBatteryCharging: $isBatteryCharging result: ${checkResult}"
            )
            result = checkResult
        }
        val currentState = TransferStateManager.instance.transferState
        WowLog.info(TAG, "checkBatteryStatus currentState: ${currentState.name} result: ${result}")
        // Reports error code 1001 on failure, and shows the low-battery toast only when the
        // callback receives true.
        if (!result) {
            TransferStateManager.instance.setTransferEnvError(
                1001,
                "",
                "battery status error",
                false,
                true
            ) {
                if (it) {
                    ToastUtils.showMessage(WowApp.getApplication().getString(R.string.file_transfer_glass_battery_too_low))
                }
            }
        }

        return result
    }

    /**
     * The checks run in sequence, so once Wi‑Fi is off, the location check and the task check do
     * not run and show no dialogs.
     */
    suspend fun checkTransferEnv(): Boolean {
        //检查wifi开关
        if (!isSystemWifiEnabled()) {
            return false
        }

        if (!isSystemLocationEnabled()) {
            return false
        }

        if (!checkGlassTransferEnv()) {
            return false
        }

        return true
    }

    /**
     * Asks the runtime whether the "FileTransfer" task may start. Only an explicit false blocks
     * it, and a null answer counts as allowed.
     */
    private fun checkGlassTransferEnv(): Boolean {
        val canStartInfo = RuntimeAPI.catStartTask("FileTransfer")
        val isCanStart = canStartInfo?.isCanStart
        val targetTaskName = canStartInfo?.targetTaskName
        val comparedTaskName = canStartInfo?.comparedTaskName
        val recommandDesc = canStartInfo?.recommandDesc
        WowLog.info(
            TAG,
            "isCanStart: $isCanStart targetTaskName: $targetTaskName comparedTaskName: $comparedTaskName recommandDesc: $recommandDesc"
        )
        if (isCanStart == false) {
            WowLog.error(TAG, "isCanStart is false !!! recommandDesc: $recommandDesc")
            // The runtime's recommended description is preferred. Otherwise the conflict string is
            // formatted with comparedTaskName, which may be null.
            if (!recommandDesc.isNullOrEmpty()) {
                ToastUtils.showToast(recommandDesc)
            } else {
                val message = WowApp.getApplication()
                    .getString(R.string.file_transfer_tip_task_conflict)
                val format = String.format(message, comparedTaskName)
                ToastUtils.showToast(format)
            }
            // Reports error code 1100 with the conflicting task name, after the toast has been
            // shown.
            TransferStateManager.instance.setTransferEnvError(
                1100,
                "",
                "glass task conflict: $comparedTaskName, isCanStart: $isCanStart",
                false,
                false
            ) {}
        }

        return isCanStart ?: true
    }

    private suspend fun isSystemLocationEnabled(): Boolean {
        // With no current activity this returns false at once, without a dialog or an error
        // report.
        val activity = WowApp.getCurrentActivity() ?: return false
        // The system state is read on the IO dispatcher, then the work switches to Main, because
        // the dialog and the state update run there.
        return withContext(Dispatchers.IO) {
            val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val isLocationEnabled = locationManager.isLocationEnabled
            WowLog.info(TAG, "isSystemLocationEnabled isLocationEnabled: $isLocationEnabled")
            SLSTrackUtils.trackEvent("isSystemLocationEnabled", isLocationEnabled, "isSystemLocationEnabled:$isLocationEnabled")
            withContext(Dispatchers.Main) {
                if (!isLocationEnabled) {
                    DialogManager.instance.showGuideDialog(
                        R.string.file_transfer_guide_dialog_title_open_location_switch,
                        R.string.file_transfer_guide_dialog_tip_open_location_switch,
                        R.drawable.guide_content_switch_location,
                        "",
                        true
                    ) {
                        // The dialog action uses the activity captured above to open the system
                        // location settings.
                        UserGuideHelper.openLocationSettings(activity)
                    }

                    TransferStateManager.instance.setTransferEnvError(
                        1,
                        "",
                        "transfer env error, isSystemLocationEnabled:$isLocationEnabled",
                        false,
                        false
                    ) {}
                }
            }
            // The value of the withContext block becomes the function's return value.
            isLocationEnabled
        }
    }

    private suspend fun isSystemWifiEnabled(): Boolean {
        // Follows the same IO-then-Main pattern as the location check, but needs no activity. Its
        // dialog action is empty, so it only guides the user.
        return withContext(Dispatchers.IO) {
            val wifiManager =
                WowApp.getApplication().getSystemService(Context.WIFI_SERVICE) as android.net.wifi.WifiManager
            val isWifiEnabled = wifiManager.isWifiEnabled
            WowLog.info(TAG, "isSystemWifiEnabled isWifiEnabled: $isWifiEnabled")
            SLSTrackUtils.trackEvent("isSystemWifiEnabled", isWifiEnabled, "isSystemWifiEnabled:$isWifiEnabled")
            withContext(Dispatchers.Main) {
                if (!isWifiEnabled) {
                    DialogManager.instance.showGuideDialog(
                        R.string.file_transfer_guide_dialog_title_open_wifi_switch,
                        R.string.file_transfer_guide_dialog_tip_open_wifi_switch,
                        R.drawable.guide_content_switch_wifi,
                        "",
                        false
                    ) {}
                    TransferStateManager.instance.setTransferEnvError(
                        1,
                        "",
                        "transfer env error, isSystemWifiEnabled:$isWifiEnabled",
                        false,
                        false
                    ) {}
                }
            }
            isWifiEnabled
        }
    }

    @SuppressLint("PrivateApi")
    suspend fun isSystemWifiApEnabled(): Boolean {
        return withContext(Dispatchers.IO) {
            val wifiManager =
                WowApp.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
            try {
                val isWifiApEnabledMethod = wifiManager.javaClass.getDeclaredMethod("isWifiApEnabled")
                val isWifiApEnabled = isWifiApEnabledMethod.invoke(wifiManager) as Boolean
                WowLog.debug(TAG, "isSystemWifiApEnabled isWifiApEnabled: $isWifiApEnabled")

                // 获取热点状态
                val getWifiApStateMethod = wifiManager.javaClass.getDeclaredMethod("getWifiApState")
                val state = getWifiApStateMethod.invoke(wifiManager) as Int
                // 检查状态是否为开启状态
                val wifiApStateEnabledField = wifiManager.javaClass.getDeclaredField("WIFI_AP_STATE_ENABLED")
                val wifiApStateEnabledValue = wifiApStateEnabledField.get(wifiManager) as Int
                // The state is compared with the WIFI_AP_STATE_ENABLED constant, which is read
                // from the field rather than hardcoded.
                val isWifiApStateEnabled = state == wifiApStateEnabledValue
                WowLog.debug(
                    TAG,
                    "isSystemWifiApEnabled state: $state value:$wifiApStateEnabledValue isWifiApStateEnabled: $isWifiApStateEnabled"
                )

                val isWifiApEnabledTotal = isWifiApStateEnabled || isWifiApEnabled
                // The tracked flag is the negation of the hotspot result.
                SLSTrackUtils.trackEvent(
                    "isSystemWifiApEnabled",
                    !isWifiApEnabledTotal,
                    "isSystemWifiApEnabled:$isWifiApEnabledTotal"
                )

                isWifiApEnabledTotal
            } catch (e: Exception) {
                e.printStackTrace()
                WowLog.error(TAG, "isSystemWifiApEnabled error: ${e.message}")
                false
            }
        }
    }

    /**
     * Returns null when the mirror string is null or empty, or when JSON parsing throws, so
     * callers must handle a missing state.
     */
    fun getBatteryState(): BatteryState? {
        val batteryState = RuntimeAPI.getDeviceMirror("battery")
        WowLog.debug(TAG, "getBatteryStates batteryState: $batteryState")
        if (batteryState == null || batteryState.isEmpty()) {
            return null
        }
        return try {
            val batteryStateData = JSON.parseObject(batteryState, BatteryState::class.java)
            WowLog.debug(TAG, "getBatteryStates batteryStateData: $batteryStateData")
            batteryStateData
        } catch (e: Exception) {
            WowLog.error(TAG, "getBatteryStates error: ${e.message}")
            null
        }
    }

    fun isBatteryPresent(): Boolean {
        val batteryState = getBatteryState()
        // Missing battery data is treated as a battery being present.
        val res: Boolean = batteryState?.isBatteryPresent ?: true
        WowLog.debug(TAG, "isBatteryPresent res: $res")
        return res
    }

    fun isBatteryCharging(): Boolean {
        val batteryState = getBatteryState()
        // 检查是否正在充电
        val isBatteryCharging = (batteryState?.batteryChargeState ?: 0) == 1 //1表示正在充电
        WowLog.debug(TAG, "isBatteryCharging res: $isBatteryCharging")
        return isBatteryCharging
    }

    fun isBatteryLevelTooLow(): Boolean {
        val batteryState = getBatteryState()
        // 检查电池电量，如果电量低于阈值（10），返回true
        val res: Boolean = (batteryState?.batteryCapacityLevel ?: 0) < LOW_BATTERY_LEVEL
        WowLog.debug(TAG, "isBatteryLevelTooLow res: $res")
        return res
    }

    fun getTargetSdkVersionCode(): Int {
        val targetVersion = WowApp.getApplication().applicationInfo.targetSdkVersion
        WowLog.debug(TAG, "getTargetSdkVersionCode targetVersion: $targetVersion")
        return targetVersion
    }

    fun isTargetVersionAtLeast(targetVersion: Int): Boolean {
        // Compares the app's targetSdkVersion, not the device's OS version.
        return getTargetSdkVersionCode() >= targetVersion
    }

    suspend fun getWifiFrequency(): Int {
        return withContext(Dispatchers.IO) {
            val wifiManager =
                WowApp.getApplication().getSystemService(Context.WIFI_SERVICE) as android.net.wifi.WifiManager
            val wifiInfo = wifiManager.connectionInfo
            // A networkId of -1 or a null BSSID means there is no connection, and then 0 is
            // returned instead of a frequency.
            if (wifiInfo.networkId == -1 || wifiInfo.bssid == null) {
                0
            } else {
                val frequency = wifiInfo.frequency
                WowLog.info(TAG, "getWifiFrequency frequency: $frequency")
                frequency
            }
        }
    }

    fun registerBatteryStateListener() {
        WowLog.info(TAG, "registerBatteryStateListener listener: $batteryStatusListener")
        // Unregistering first keeps repeated register calls from adding the same listener twice.
        unregisterBatteryStateListener()
        RuntimeAPI.registerStatusChange("battery", batteryStatusListener)
    }

    fun unregisterBatteryStateListener() {
        WowLog.info(TAG, "unregisterBatteryStateListener listener: $batteryStatusListener")
        RuntimeAPI.unregisterStatusChange("battery", batteryStatusListener)
    }
}
