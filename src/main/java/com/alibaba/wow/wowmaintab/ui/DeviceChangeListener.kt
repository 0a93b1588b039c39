/*
 * When a device is picked in the selection sheet, it first resets the fragment's home state and
 * then switches the view model to that device.
 */
package com.alibaba.wow.wowmaintab.ui

import com.alibaba.wow.wowmaintab.data.DeviceInfo
import unnamed.DeviceSelectSheetDialog

internal class DeviceChangeListener(private val fragment: HomeMainTabFragment) :
    DeviceSelectSheetDialog.OnDeviceChangeListener {
    override fun onDeviceSelected(selectDevice: DeviceInfo) {
        fragment.refreshHomeState()
        fragment.peekViewModel().changeDevice(selectDevice)
    }
}
