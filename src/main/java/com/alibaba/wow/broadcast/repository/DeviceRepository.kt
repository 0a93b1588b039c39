/*
 * Runs the device checks that gate a broadcast and reports each outcome as a DeviceCheckResult,
 * either Success or Failed with a message. The suspend checks do their work on the injected
 * dispatcher and switch to Dispatchers.Main only to show a toast or guide dialog before returning
 * a failure. checkDeviceEnv runs the connection, battery, wear, Wi-Fi and location checks in that
 * order and returns the first failure, so later checks and their prompts never run. Each check
 * records a phase with BroadcastSlSMonitor, and the class holds no state beyond the dispatcher.
 */
package com.alibaba.wow.broadcast.repository

import android.content.Context
import android.location.LocationManager
import android.net.wifi.WifiManager
import com.alibaba.fastjson.JSON
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.plugin.state.glass.WowGlassState
import com.alibaba.wow.agentRuntime.plugin.state.glass.WowGlassStateManager
import com.alibaba.wow.agentRuntime.status.DeviceInfo
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.baseutil.utils.WowIssueType
import com.alibaba.wow.broadcast.R
import com.alibaba.wow.broadcast.dialog.BroadcastDialogManager
import com.alibaba.wow.broadcast.utils.BroadcastSlSMonitor
import com.alibaba.wow.broadcast.utils.PermissionUtils
import java.lang.reflect.Method
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Any CoroutineContext can be passed in; the default sends the system and runtime queries to
 * Dispatchers.IO.
 */
class DeviceRepository(ioDispatcher: CoroutineContext = Dispatchers.IO) {
    private val dispatcher = ioDispatcher

    companion object {
        private const val TAG = "PublisherDeviceRepository"
        /**
         * The threshold is inclusive: a level of 30 passes and 29 fails. It is also the format
         * argument of the low-battery toast.
         */
        const val MIN_BATTERY_LEVEL = 30
    }

    /**
     * Reads the "battery" device mirror as a JSON string and compares its batteryCapacityLevel
     * with MIN_BATTERY_LEVEL. fastjson's getIntValue returns 0 for a missing key, so an object
     * without the field fails as low battery. A parse error is caught and fails without a toast.
     */
    suspend fun checkBattery(): DeviceCheckResult = withContext(dispatcher) {
        try {
            BroadcastSlSMonitor.countPhase("batteryGt30Check")
            val deviceBattery = RuntimeAPI.getDeviceMirror("battery")
            LogUtils.i(TAG, "battery: $deviceBattery")
            val batteryObj = JSON.parseObject(deviceBattery)
            if (batteryObj == null) {
                LogUtils.e(TAG, "checkBattery: failed to parse battery data, obj is null")
                // Toasts must be shown on the main thread, so this switches there and waits for it
                // to finish before the result is returned.
                withContext(Dispatchers.Main) {
                    ToastUtils.showWarningToast(WowApp.getApplication().getString(R.string.broadcast_battery_info_unavailable))
                }
                return@withContext DeviceCheckResult.Failed("无法获取电量信息")
            }
            val batteryCapacityLevel = batteryObj.getIntValue("batteryCapacityLevel")
            LogUtils.i(TAG, "checkBattery  batteryCapacityLevel: $batteryCapacityLevel")
            if (batteryCapacityLevel >= MIN_BATTERY_LEVEL) {
                return@withContext DeviceCheckResult.Success
            } else {
                withContext(Dispatchers.Main) {
                    ToastUtils.showWarningToast(WowApp.getApplication().getString(R.string.broadcast_battery_insufficient, MIN_BATTERY_LEVEL))
                }
                return@withContext DeviceCheckResult.Failed("电量不足，当前电量：${batteryCapacityLevel}%")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e(TAG, "checkBattery error: ${e.message}")
            return@withContext DeviceCheckResult.Failed("检查电量异常: ${e.message}")
        }
    }

    /**
     * Checks run one at a time in this order, and each switches its own context. If the glasses
     * are not connected, battery is never read. If Wi-Fi is off, the location dialog is never
     * shown.
     */
    suspend fun checkDeviceEnv(): DeviceCheckResult {
        val statusResult = checkDeviceStatus()
        if (statusResult is DeviceCheckResult.Failed) return statusResult
        val batteryResult = checkBattery()
        if (batteryResult is DeviceCheckResult.Failed) return batteryResult
        val wearResult = checkGlassesWear()
        if (wearResult is DeviceCheckResult.Failed) return wearResult
        val wifiResult = isSystemWifiEnabled()
        if (wifiResult is DeviceCheckResult.Failed) return wifiResult
        val locationResult = isSystemLocationEnabled()
        if (locationResult is DeviceCheckResult.Failed) return locationResult

        return DeviceCheckResult.Success
    }

    /**
     * A null device info or a thrown exception gives Failed with no toast. Only a state equal to
     * the CONNECTED value passes.
     */
    suspend fun checkDeviceStatus(): DeviceCheckResult = withContext(dispatcher) {
        try {
            BroadcastSlSMonitor.countPhase("gmaConnectCheck")
            val deviceInfo = RuntimeAPI.getDeviceInfo()
            LogUtils.i(TAG, "deviceInfo: $deviceInfo")
            if (deviceInfo == null) {
                return@withContext DeviceCheckResult.Failed("无法获取设备信息")
            }
            if (deviceInfo.state == DeviceInfo.CONNECT_STATE.CONNECTED.value) {
                return@withContext DeviceCheckResult.Success
            } else {
                withContext(Dispatchers.Main) {
                    ToastUtils.showWarningToast(WowApp.getApplication().getString(R.string.broadcast_glasses_not_connected))
                }
                return@withContext DeviceCheckResult.Failed("眼镜未连接")
            }
        } catch (e: Exception) {
            LogUtils.i(TAG, "checkDeviceStatus  deviceInfo e: ${e.message}")
            return@withContext DeviceCheckResult.Failed("眼镜连接信息异常")
        }
    }

    /**
     * Turns the callback-based getGlassState into a suspend result. Only WowIssueTypeNone counts
     * as worn and ready. Any other issue type fails with the same message. The try block catches
     * only exceptions thrown while the request is being registered.
     */
    suspend fun checkGlassesWear(): DeviceCheckResult = withContext(dispatcher) {
        try {
            BroadcastSlSMonitor.countPhase("glassesWearCheck")
            // The callback has to fire exactly once. A second resume throws IllegalStateException,
            // and if it never fires the caller stays suspended.
            return@withContext suspendCoroutine { continuation ->
                // 检查佩戴状态
                WowGlassStateManager.getGlassState(WowGlassState.WowGlassStateNotWorn.value, true) { state ->
                    LogUtils.i(TAG, "checkGlassesWear  state: $state")
                    if (state == WowIssueType.WowIssueTypeNone) {
                        continuation.resume(DeviceCheckResult.Success)
                    } else {
                        continuation.resume(DeviceCheckResult.Failed("检查眼镜端状态异常"))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e(TAG, "checkGlassesWear error: ${e.message}")
            return@withContext DeviceCheckResult.Failed("检查眼镜端状态异常: ${e.message}")
        }
    }

    suspend fun isSystemLocationEnabled(): DeviceCheckResult = withContext(dispatcher) {
        BroadcastSlSMonitor.countPhase("systemLocationCheck")
        // The current Activity is needed here because the dialog's action opens location settings
        // from it. Without one, the check fails with no toast or dialog.
        val activity = WowApp.getCurrentActivity() ?: return@withContext DeviceCheckResult.Failed("无法获取当前 Activity")
        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val ret = locationManager.isLocationEnabled
        LogUtils.i(TAG, "isSystemLocationEnabled: $ret")

        if (ret) {
            return@withContext DeviceCheckResult.Success
        }

        withContext(Dispatchers.Main) {
            ToastUtils.showTipToast(WowApp.getApplication().getString(R.string.broadcast_location_service_disabled))
            // The user gets both a tip toast and a guide dialog. The dialog's action opens the
            // system location settings through PermissionUtils.
            BroadcastDialogManager.instance.showUserGuide(R.string.broadcast_dialog_title_open_location_switch, R.string.broadcast_dialog_tip_open_location_switch, R.drawable.broadcast_content_switch_location, true) {
                val permissionUtils = PermissionUtils()
                permissionUtils.openLocationSettings(activity)
            }
        }
        return@withContext DeviceCheckResult.Failed("定位服务未开启")
    }

    /**
     * Unlike the other checks, this one returns a plain Boolean and is not part of checkDeviceEnv.
     * Any reflection failure, such as a missing method or denied access, returns false. A false
     * result can therefore mean the hotspot is off or that its state is unknown.
     */
    suspend fun isSystemWifiApEnabled(): Boolean = withContext(dispatcher) {
        val app = WowApp.getApplication()
        val wifiManager = app.getSystemService(Context.WIFI_SERVICE) as WifiManager

        // isWifiApEnabled is not part of the public WifiManager API, so it is called via reflection
        try {
            val method: Method = wifiManager.javaClass.getDeclaredMethod("isWifiApEnabled")
            val ret = method.invoke(wifiManager) as Boolean
            LogUtils.d(TAG, "isSystemWifiApEnabled: $ret")
            return@withContext ret
        }
        catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e(TAG, "isSystemWifiApEnabled error: ${e.message}")
            return@withContext false
        }
    }

    suspend fun isSystemWifiEnabled(): DeviceCheckResult = withContext(dispatcher) {
        BroadcastSlSMonitor.countPhase("systemSystemWifiCheck")
        // Falls back to the application context, so this check never fails for lack of an
        // Activity.
        val ctx = WowApp.getCurrentActivity() ?: WowApp.getApplication()
        val wifiManager = ctx.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val ret = wifiManager.isWifiEnabled
        LogUtils.i(TAG, "isSystemWifiEnabled: $ret")

        if (ret) {
            return@withContext DeviceCheckResult.Success
        }

        // No toast is shown here, only the guide dialog, and its action lambda does nothing.
        withContext(Dispatchers.Main) {
            BroadcastDialogManager.instance.showUserGuide(R.string.broadcast_dialog_title_open_wifi_switch, R.string.broadcast_dialog_tip_open_wifi_switch, R.drawable.broadcast_content_switch_wifi, false) {}
        }
        return@withContext DeviceCheckResult.Failed("WiFi 未开启")
    }

    /**
     * The permissions list is only checked for null; its contents are never read. This is not a
     * suspend function and does not switch threads, so the dialog is shown on the calling thread.
     * Its action opens this app's settings page.
     */
    fun requestLocationPermission(context: Context, permissions: MutableList<String>?) {
        if (permissions == null) return
        BroadcastDialogManager.instance.showUserGuide(R.string.broadcast_dialog_title_open_location_permission, R.string.broadcast_dialog_tip_open_location_switch, R.drawable.broadcast_content_permission_location, true) {
            val permissionUtils = PermissionUtils()
            permissionUtils.openAppSettings(context)
        }
    }

}
