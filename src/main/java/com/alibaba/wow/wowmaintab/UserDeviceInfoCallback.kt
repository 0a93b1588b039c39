/*
 * Handles the server's answer for one device's details. On success it swaps the new object in for
 * any deviceList entry with the same uuid and decides whether it becomes current. It then caches
 * it under that uuid. The first response after start follows the firstLoad rules and clears the
 * flag, so every later response uses the other rules. A failure only re-announces the device
 * already current.
 */
package com.alibaba.wow.wowmaintab

import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.network.mtop.Callback
import com.alibaba.wow.wowmaintab.data.DeviceInfo
import com.alibaba.wow.wowmaintab.utils.CacheHelper
import com.alibaba.wow.wowmaintab.utils.HomeLog

/**
 * uuid is the device this response belongs to; currentUuid is the id handed in from outside that
 * may force selection.
 */
class UserDeviceInfoCallback(private val currentUuid: String?, private val uuid: String?) : Callback<DeviceInfo> {

        override fun onSuccess(data: DeviceInfo?) {
            HomeLog.d(
                DeviceManager.TAG,
                "getUserDeviceInfo onSuccess: $data"
            )
            // With null data the list, selection and cache all stay as they were.
            data ?: return
            // The entry is removed and re-added at the end, so list order follows arrival. For
            // example, [A, B] plus a fresh A gives [B, A].
            var find = DeviceManager.deviceList.find { it.deviceInfo?.uuid == uuid }
            find?.let {
                DeviceManager.deviceList.remove(it)
            }
            DeviceManager.deviceList.add(data)
            if (!DeviceManager.firstLoad) {
                // With nothing selected, for instance after the list callback dropped a vanished
                // device, the first later response is taken.
                if (DeviceManager.currentDevice == null) {
                    HomeLog.d(
                        DeviceManager.TAG,
                        "updateDevice source : 2"
                    )
                    data.isCurrentDevice = true
                    DeviceManager.updateDevice(data)
                } else {
                    // A fresh copy of the device already current replaces it, so the listener gets
                    // the new data.
                    if (DeviceManager.currentDevice?.deviceInfo?.uuid == uuid) {
                        HomeLog.d(DeviceManager.TAG, "updateDevice source : 2")
                        data.isCurrentDevice = true
                        DeviceManager.updateDevice(data)
                    } else if (!currentUuid.isNullOrEmpty() && currentUuid == uuid) {
                        // 当前设备不是该设备时，仅在穿透的用户id和设备id一样时切换
                        HomeLog.d(DeviceManager.TAG, "updateDevice source : 2")
                        data.isCurrentDevice = true
                        DeviceManager.updateDevice(data)
                    }
                }
                // Cached in every later-response case, selected or not.
                val application = WowApp.getApplication()
                CacheHelper.saveDeviceInfo(
                    application,
                    uuid.orEmpty(),
                    data
                )
            } else {
                // Cleared before selecting, so sibling responses from the same list follow the
                // later rules. For example, with currentUuid B and A arriving first, A is not
                // selected. When B arrives, currentDevice is still null, so B is taken.
                DeviceManager.firstLoad = false
                // 第一进入进来时，穿透的用户id为空或者id和设备id一样
                if (currentUuid.isNullOrEmpty()) {
                    HomeLog.d(DeviceManager.TAG, "updateDevice source: 1")
                    data.isCurrentDevice = true
                    DeviceManager.updateDevice(data)
                } else if (currentUuid.isNotEmpty() && currentUuid == uuid) {
                    HomeLog.d(DeviceManager.TAG, "updateDevice source: 1")
                    data.isCurrentDevice = true
                    DeviceManager.updateDevice(data)
                }
                val application = WowApp.getApplication()
                CacheHelper.saveDeviceInfo(
                    application,
                    uuid.orEmpty(),
                    data
                )
            }
        }

        /**
         * The list is left as it was; re-running updateDevice refreshes the flags and notifies the
         * listener again.
         */
        override fun onFailure(errorCode: String?, errorMessage: String?) {
            HomeLog.e(
                DeviceManager.TAG,
                "getUserDeviceInfo: retrofit map onFailure: $errorCode, $errorMessage"
            )
            DeviceManager.updateDevice(DeviceManager.currentDevice)
        }
}
