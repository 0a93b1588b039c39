/*
 * Keeps the home tab's device state in one singleton: the user's devices, the selected one, a
 * count and a first-load flag. fetchUserDeviceList starts a refresh, and its callback calls
 * fetchUserDeviceInfo for each listed uuid. Each detail callback puts its device back into
 * deviceList and may select it through updateDevice. loadCacheDeviceInfo fills the same list from
 * cache so there is a selection before the network answers. The callbacks read and write these
 * fields directly, and no lock guards them.
 */
package com.alibaba.wow.wowmaintab

import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.status.DeviceInfo as RuntimeDeviceInfo
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.commonservice.device.DeviceService
import com.alibaba.wow.network.Network
import com.alibaba.wow.router.OService
import com.alibaba.wow.wowmaintab.data.DeviceInfo
import com.alibaba.wow.wowmaintab.service.api.HomeDeviceApi
import com.alibaba.wow.wowmaintab.utils.CacheHelper
import com.alibaba.wow.wowmaintab.utils.HomeLog

object DeviceManager {
    internal const val TAG = "DeviceManager"

    interface OnDeviceChangeListener {
        fun onDeviceChanged(device: DeviceInfo?)
    }

    /**
     * Normally set through updateDevice, but UserDeviceListCallback sets it to null directly,
     * without telling the listener, when the server list no longer holds it.
     */
    var currentDevice: DeviceInfo? = null
    var deviceList: ArrayList<DeviceInfo> = arrayListOf()
    /**
     * Size of the last server list, not deviceList.size, which grows only as detail responses
     * arrive.
     */
    var deviceCount: Int = 0
    /**
     * Stays true until the first detail response or an empty list arrives; UserDeviceInfoCallback
     * picks its selection rules from it.
     */
    var firstLoad = true

    /**
     * Only one listener is held, so assigning a new one replaces the old.
     */
    var deviceChangeListener:OnDeviceChangeListener? = null

    /** Whether the glasses are connected now, as the agent runtime reports. */
    val isConnected: Boolean
        get() = RuntimeAPI.getDeviceInfo()?.state == RuntimeDeviceInfo.CONNECT_STATE.CONNECTED.value


    /**
     * A null or empty uuid returns before any request; currentUuid is not used here and only goes
     * to the callback, which decides whether this device gets selected.
     */
    fun fetchUserDeviceInfo(uuid: String?, currentUuid:String?) {
        if (uuid.isNullOrEmpty()) {
            HomeLog.e(TAG, "getUserDeviceInfo: uuid.isNullOrEmpty()")
            return
        }

        HomeLog.e(TAG, "getUserDeviceInfo: uuid =$uuid, currentUuid = $currentUuid")
        val api = Network.getService(HomeDeviceApi::class.java)
        api.getUserDeviceInfo(mapOf("uuid" to uuid)).enqueue(UserDeviceInfoCallback(currentUuid,uuid))
    }

    fun fetchUserDeviceList(currentUuid:String?) {
        val api = Network.getService(HomeDeviceApi::class.java)
        api.getUserDeviceList().enqueue(UserDeviceListCallback(currentUuid))
    }

    /**
     * Replaces the whole list with the cached one. If the cache is empty, currentDevice and the
     * listener are left untouched.
     */
    fun loadCacheDeviceInfo() {
        deviceList = CacheHelper.loadDeviceInfos(WowApp.getApplication())
        HomeLog.d(TAG, "loadCacheDeviceInfo deviceList: $deviceList")
        if (deviceList.isNotEmpty()) {
            val currentDeviceUuid =
                OService.getService(DeviceService::class.java).currentDeviceUuid
            // Prefers the entry matching DeviceService's current uuid. For example, cache [A, B]
            // with current uuid B selects B, and an unknown uuid falls back to A.
            val device =
                deviceList.find { it.deviceInfo?.uuid == currentDeviceUuid }
                    ?: deviceList[0]
            updateDevice(device)
        }
    }

    /**
     * Only the list is requested; device details follow from the list callback.
     */
    fun refreshDeviceData(currentUuid:String?) {
        HomeLog.d(TAG, "refreshDeviceData currentUuid: $currentUuid")
        fetchUserDeviceList(currentUuid)
    }

    /**
     * Marks each list entry by uuid match. For example, list [A, B] and updateDevice(B) gives A
     * false and B true. The device is stored and announced even if it is not in the list.
     */
    fun updateDevice(device: DeviceInfo?) {
        // An exception in the loop is only logged, so currentDevice and the listener are still
        // updated.
        try {
            deviceList.forEach {
                it.isCurrentDevice = it.deviceInfo?.uuid == device?.deviceInfo?.uuid
                HomeLog.d(TAG, "updateDevice device : ${it.deviceInfo?.name} it.isCurrentDevice: ${it.isCurrentDevice}")
            }
        } catch (e:Exception) {
            HomeLog.e(TAG, "updateDevice: ${e.message}")
        }
        currentDevice = device

        deviceChangeListener?.onDeviceChanged(device)
        HomeLog.d(TAG, "updateDevice: ${device?.deviceInfo?.name}")
    }

}
