/*
 * Exposes battery, brightness, volume and sound effect status to the UI and controls when those
 * status sources listen for changes. The LiveData fields are the sources' own objects, so whatever
 * those sources post reaches observers directly. Listening starts when the view model is built and
 * stops in onCleared, and refreshDeviceStatus re-reads one source or all of them. The Wi-Fi check
 * and idle-upgrade notice run through launchIO only while a device is connected, and failures are
 * only logged.
 */
package com.alibaba.wow.wowmaintab.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.alibaba.wow.baselibrary.base.BaseViewModel
import com.alibaba.wow.wowmaintab.business.DeviceConnector
import com.alibaba.wow.wowmaintab.business.status.common.DeviceBusiness
import com.alibaba.wow.wowmaintab.business.status.common.StatusType
import com.alibaba.wow.wowmaintab.business.status.status.Battery
import com.alibaba.wow.wowmaintab.business.status.status.Screen
import com.alibaba.wow.wowmaintab.business.status.status.SoundEffect
import com.alibaba.wow.wowmaintab.business.status.status.Volume
import com.alibaba.wow.wowmaintab.data.BatteryBean
import com.alibaba.wow.wowmaintab.data.BrightnessBean
import com.alibaba.wow.wowmaintab.data.VolumeBean
import com.alibaba.wow.wowmaintab.service.HomeDeviceService
import com.alibaba.wow.wowmaintab.utils.HomeLog

class DeviceStatusViewModel : BaseViewModel() {

    companion object {
        private const val TAG = "DeviceStatusViewModel"
    }

    /**
     * This is the same instance Battery holds, not a copy.
     */
    val mDeviceBattery: MutableLiveData<BatteryBean> = Battery.liveData
    val mDeviceBrightness: MutableLiveData<BrightnessBean> = Screen.liveData
    val mDeviceVolume: MutableLiveData<VolumeBean> = Volume.liveData
    val mSoundEffect: MutableLiveData<String> = SoundEffect.liveData
    // All device status sources, created on first use
    private val statusObservers: Lazy<List<DeviceBusiness<*>>> = lazy {
        listOf(Battery, Screen, Volume, SoundEffect)
    }

    private fun getBusinesses() = statusObservers.value

    fun checkDeviceWifiStatus() {
        // When no device is connected, it returns without logging anything.
        if (!DeviceConnector.isDeviceConnected()) return
        launchIO({ HomeDeviceService.checkWifiStatus() }, {
            HomeLog.b(TAG, "checkDeviceWifiStatus error: ${it.message}")
        })
    }

    fun notifyDeviceIdleUpgrade() {
        if (!DeviceConnector.isDeviceConnected()) return
        launchIO({ HomeDeviceService.notifyDeviceIdleUpgrade() }, {
            HomeLog.b(TAG, "notifyDeviceIdleUpgrade error: ${it.message}")
        })
    }
    /**
     * This must come after statusObservers, because property initializers and init blocks run in
     * the order they are declared.
     */
    init {
        registerDeviceStatusChangeListener()
    }

    override fun onCleared() {
        super.onCleared()
        unregisterDeviceStatusChangeListener()
    }

    /**
     * A null type refreshes every source. A type that no source has refreshes nothing, and only
     * the first match is refreshed.
     */
    fun refreshDeviceStatus(type: StatusType?) {
        if (type != null){
            getBusinesses().firstOrNull { it.statusType == type }?.refresh()
        }else{
            getBusinesses().forEach { it.refresh() }
        }
    }

    fun registerDeviceStatusChangeListener() {
        getBusinesses().forEach { it.startListening() }
    }

    fun unregisterDeviceStatusChangeListener() {
        getBusinesses().forEach { it.stopListening() }
    }
}
