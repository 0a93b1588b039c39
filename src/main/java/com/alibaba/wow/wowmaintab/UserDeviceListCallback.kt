/*
 * Handles the response to the user's device list and always empties deviceList first. An empty
 * result resets the counters, announces no device and clears the device caches. Otherwise it drops
 * a current device that is no longer listed and schedules a disconnect by its MAC. It also
 * requests details for each listed uuid, and those detail callbacks refill deviceList. A failure
 * re-announces the current device.
 */
package com.alibaba.wow.wowmaintab

import android.os.Handler
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.network.mtop.Callback
import com.alibaba.wow.wowmaintab.data.DeviceBean
import com.alibaba.wow.wowmaintab.utils.CacheHelper
import com.alibaba.wow.wowmaintab.utils.HomeLog
import java.util.Locale

class UserDeviceListCallback(private val currentUuid: String?) : Callback<List<DeviceBean>> {

    override fun onSuccess(data: List<DeviceBean>?) {
        HomeLog.d(
            DeviceManager.TAG,
            "getUserDeviceList onSuccess: $data"
        )
        // Until detail responses arrive, deviceList stays empty and the listener hears nothing in
        // the non-empty branch.
        DeviceManager.deviceList.clear()
        if (data.isNullOrEmpty()) {
            DeviceManager.deviceCount = 0
            // Clearing firstLoad means later detail responses use the later selection rules;
            // updateDevice(null) tells the listener there is no device.
            DeviceManager.firstLoad = false
            DeviceManager.updateDevice(null)
            val application = WowApp.getApplication()
            CacheHelper.clearDeviceCache(application)
            // The stored selection is keyed per install by appending the utdid.
            CacheHelper.removeValue(WowApp.getApplication(), "key_current_device" + WowApp.getUtdid())
            HomeLog.d(DeviceManager.TAG, "getUserDeviceList: data.isNullOrEmpty")
        } else {
            DeviceManager.deviceCount = data.size
            if (DeviceManager.currentDevice != null) {
                val find =
                    data.find { it.uuid == DeviceManager.currentDevice?.deviceInfo?.uuid }
                if (find == null) {
                    // 当前设备已不在列表中，延迟断开其连接
                    val mac = DeviceManager.currentDevice?.deviceInfo?.mac ?: ""
                    // Set to null without updateDevice, so the next detail response fills the
                    // empty selection.
                    DeviceManager.currentDevice = null
                    // The no-argument Handler binds to the calling thread's Looper, so this
                    // callback must run on a thread that has one; the disconnect waits 1000 ms.
                    Handler().postDelayed({
                        disconnectGmaByMac(mac)
                    }, 1000)
                }
            }
            // One request per device, and responses may arrive in any order.
            data.forEach {
                DeviceManager.fetchUserDeviceInfo(it.uuid, currentUuid)
            }
            val application = WowApp.getApplication()
            CacheHelper.saveDeviceList(application, data)
        }
    }

    override fun onFailure(errorCode: String?, errorMessage: String?) {
        HomeLog.e(
            DeviceManager.TAG,
            "getUserDeviceList: retrofit map onFailure: $errorCode, $errorMessage"
        )
        DeviceManager.updateDevice(DeviceManager.currentDevice)
    }

    /**
     * Upper-casing with Locale.ROOT keeps the MAC text the same whatever the phone's locale.
     */
    private fun disconnectGmaByMac(currentDeviceMac: String) {
        HomeLog.d(
            DeviceManager.TAG,
            "RuntimeAPI.disConnectGMAWithMac currentDeviceMac: " + currentDeviceMac.uppercase(
                Locale.ROOT
            )
        )
        RuntimeAPI.disConnectGMAWithMac(currentDeviceMac.uppercase(Locale.ROOT))
    }
}
