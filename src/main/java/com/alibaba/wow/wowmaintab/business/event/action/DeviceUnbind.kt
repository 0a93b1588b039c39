/*
 * Listens for a device-unbind event from the event center protocol and removes the matching device
 * from the in-memory list and the cache. Nothing happens until register has run. Each incoming
 * event whose name equals TAG and whose JSON data has a uuid goes to deleteDevice. That method
 * removes the device and, if the removed device was the current one, clears it and posts a
 * disconnected status. It then hands the first remaining device to DeviceManager.updateDevice.
 */
package com.alibaba.wow.wowmaintab.business.event.action

import com.alibaba.fastjson.JSON
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.oneservice.core.ProtocolManager
import com.alibaba.wow.oneservice.protocol.eventCenter.EventCenterProtocol
import com.alibaba.wow.wowmaintab.DeviceManager
import com.alibaba.wow.wowmaintab.business.DeviceStatus
import com.alibaba.wow.wowmaintab.business.event.AppEventCenter
import com.alibaba.wow.wowmaintab.business.event.Contract
import com.alibaba.wow.wowmaintab.utils.CacheHelper
import com.alibaba.wow.wowmaintab.utils.HomeLog
import java.util.UUID

object DeviceUnbind {
    private const val TAG = "deviceUnbind"

    private fun deleteDevice(uuid: String) {
        LogUtils.d(TAG, "deleteDevice: uuid = $uuid")
        // An empty list returns early, so the cache entry is not removed either.
        if (DeviceManager.deviceList.isEmpty()) {
            HomeLog.log(TAG, "deleteDevice: DeviceManager.deviceList.size = " + DeviceManager.deviceList.size)
            return
        }
        val foundDevice = DeviceManager.deviceList.find {
            it.deviceInfo?.uuid == uuid
        }
        val device = foundDevice
        if (device == null) {
            HomeLog.log(TAG, "deleteDevice: device == null")
            return
        }
        try {
            DeviceManager.deviceList.remove(device)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        CacheHelper.removeDeviceInfo(WowApp.getApplication(), uuid)

        // 当前设备被删除
        if (DeviceManager.currentDevice?.deviceInfo?.uuid == uuid) {
            DeviceManager.currentDevice = null
            AppEventCenter.post(Contract.AppEvent.DeviceStatusChange(DeviceStatus.DISCONNECTED))
            HomeLog.log(TAG, "deleteDevice:  deviceStatus = DISCONNECTED")
        }

        // Passes null when no device is left.
        DeviceManager.updateDevice(DeviceManager.deviceList.firstOrNull())
    }

    fun register() {
        ProtocolManager.getProtocolProxy(EventCenterProtocol::class.java)
            .subscribe(TAG, UUID.randomUUID().toString(), object : EventCenterProtocol.EventListener {
                override fun onEvent(event: String?, data: String?) {
                    // The event-name filter reuses TAG, so only events named deviceUnbind reach
                    // deleteDevice.
                    if (TAG != event || null == data) return
                    HomeLog.log(TAG, "onEvent deviceUnbind: event = $event, data = $data")
                    val dataJO = JSON.parseObject(data)
                    // A missing uuid key ends handling without touching the list.
                    val uuid = dataJO.getString("uuid") ?: return
                    deleteDevice(uuid)
                }
            })
    }
}
