/*
 * Decides whether a cloud upload may run from three inputs: the current network type, a stored
 * preference allowing backup over mobile data, and battery state. canUseMobileTraffic turns the
 * callback-based preference service into a suspend call. Both network checks call it first. Only
 * WIFI passes when mobile data is disallowed, while MOBILE or WIFI passes when it is allowed.
 * Before returning false, they show a toast on the main dispatcher. isBatteryReady is independent
 * and synchronous.
 */
package com.alibaba.wow.cloudstorage.utils

import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.cloudstorage.R
import com.alibaba.wow.oneservice.protocol.preference.WowPreferenceServiceProtocol
import com.alibaba.wow.oneservice.protocol.proto.WowServiceCallback
import com.alibaba.wow.oneservice.protocol.proto.WowServiceResponse
import com.alibaba.wow.router.OService
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * 上传环境检测工具类
 */
object UploadEnvChecker {
    
    private const val TAG = "UploadEnvChecker"

    /**
     * Resumes with true only when the stored "cloudTrafficBackup" value in "cloudAlbumCloudSync"
     * is exactly "1". A missing service, an unsuccessful response, any other value or a thrown
     * exception all resume with false.
     */
    suspend fun canUseMobileTraffic(): Boolean = suspendCancellableCoroutine { continuation ->
        try {
            val service = OService.getService(WowPreferenceServiceProtocol::class.java)
            // When the service is null, the safe call below is skipped, so the continuation is
            // resumed only here.
            if (service == null) continuation.resume(false)
            service?.getItem(
                "cloudAlbumCloudSync",
                "cloudTrafficBackup",
                object : WowServiceCallback {
                    override fun onResponse(response: WowServiceResponse) {
                        WowLog.d(TAG, "getSharedPreferences cloudTrafficBackup response isSuccess :${response.isSuccess} result:${response.result}")

                        if (response.isSuccess) {
                            val res = response.result.getString("result")
                            WowLog.d(TAG, "cloudTrafficBackupKey res:$res")

                            continuation.resume(res == "1")
                        } else {
                            continuation.resume(false)
                        }
                    }
                },
            )
        } catch (e: Exception) {
            WowLog.e(TAG, "getSharedPreferences cloudTrafficBackup error:${e.message}")
            continuation.resume(false)
        }
    }

    /**
     * 检查网络是否可用
     */
    suspend fun checkNetworkAvailable(): Boolean {
        val network = NetworkManager.getCurrentNetworkType()
        val canUseMobileTraffic = canUseMobileTraffic()
        WowLog.d(TAG, "network:$network canUseMobileTraffic: $canUseMobileTraffic")

        // Example: network MOBILE with preference "0" shows the open-Wi-Fi tip and returns false,
        // while the same network with preference "1" returns true.
        if (!canUseMobileTraffic) {
            if (network == NetworkManager.NetWorkType.WIFI) {
                return true
            }

            // Toasts are switched to the main dispatcher, and the caller stays suspended until the
            // toast call returns, before false is reported.
            withContext(Dispatchers.Main) {
                ToastUtils.showTextToast(WowApp.getApplication().getString(R.string.cloud_storage_tip_open_wifi_network))
            }
            return false
        }

        // Any network type other than MOBILE or WIFI fails even when mobile data is allowed.
        if (network == NetworkManager.NetWorkType.MOBILE || network == NetworkManager.NetWorkType.WIFI) {
            return true
        }

        withContext(Dispatchers.Main) {
            ToastUtils.showToast(WowApp.getApplication().getString(R.string.cloud_storage_tip_open_wifi_mobile_network))
        }
        return false
    }

    /**
     * 网络切换时，检查网络是否可用
     */
    suspend fun checkNetworkAvailableWhenNetWorkChanged(lastNetWork: NetworkManager.NetWorkType, currentNetworkType: NetworkManager.NetWorkType): Boolean {
        // 本身是否允许在非wifi下更新
        val canUseMobileTraffic = canUseMobileTraffic()
        // Follows the same rules as checkNetworkAvailable, but judges the caller-supplied current
        // type instead of querying NetworkManager. lastNetWork only chooses which toast is shown.
        WowLog.d(TAG, "lastNetWork:$lastNetWork currentNetworkType:$currentNetworkType canUseMobileTraffic: $canUseMobileTraffic")

        if (!canUseMobileTraffic) {
            if (currentNetworkType == NetworkManager.NetWorkType.WIFI) {
                return true
            }

            withContext(Dispatchers.Main) {
                // Moving off MOBILE while mobile data is disallowed gets the stop-upload message.
                // Any other previous type gets the plain open-Wi-Fi tip.
                if (lastNetWork == NetworkManager.NetWorkType.MOBILE) {
                    ToastUtils.showToast(WowApp.getApplication().getString(R.string.cloud_storage_tip_stop_upload_open_wifi_network))
                } else {
                    ToastUtils.showTextToast(WowApp.getApplication().getString(R.string.cloud_storage_tip_open_wifi_network))
                }
            }

            return false
        }

        if (currentNetworkType == NetworkManager.NetWorkType.MOBILE || currentNetworkType == NetworkManager.NetWorkType.WIFI) {
            return true
        }

        withContext(Dispatchers.Main) {
            ToastUtils.showToast(WowApp.getApplication().getString(R.string.cloud_storage_tip_open_wifi_mobile_network))
        }
        return false
    }
    
    /**
     * 检查电池条件是否满足（20%以上或者充电状态）
     */
    fun isBatteryReady(): Boolean {
        val batteryLevel = DeviceUtils.getBatteryLevel(WowApp.getApplication())
        // The comparison is strict, so a level of 20 fails and 21 passes. Charging makes the check
        // pass at any level.
        val isBatteryLevelEnough =  batteryLevel > 20
        val isCharging = DeviceUtils.isCharging(WowApp.getApplication())
        WowLog.d(TAG, "batteryLevel:$batteryLevel isBatteryLevelEnough: $isBatteryLevelEnough isCharging: $isCharging")
        return isBatteryLevelEnough || isCharging
    }
}
