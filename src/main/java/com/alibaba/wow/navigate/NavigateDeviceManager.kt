/*
 * Tracks which device is selected and which is connected, and notifies registered listeners when
 * either one changes. syncNewDevice is the entry point: it compares the incoming id with the
 * stored ids, notifies listeners with the old and new id, then stores the new id.
 */
package com.alibaba.wow.navigate

import com.alibaba.wow.agentRuntime.status.DeviceInfo
import com.alibaba.wow.baseutil.utils.LogUtils

object NavigateDeviceManager {
    /**
     * add refuses a listener that is already present, so each listener is called at most once per
     * change, in the order it was added.
     */
    private val mOnDeviceSwitchListeners =  ArrayList<OnDeviceSwitchListener>()
    var mCurrentSelectedDeviceUUID: String? = null
    var mCurrentConnectedDeviceUUID: String? = null

    private const val TAG = "NavigateDeviceManager"
    fun addOnDeviceSwitchListener(listener: OnDeviceSwitchListener) {
        if (!mOnDeviceSwitchListeners.contains(listener)) {
            mOnDeviceSwitchListeners.add(listener)
        }
    }

    fun removeOnDeviceSwitchListener(listener: OnDeviceSwitchListener) {
        mOnDeviceSwitchListeners.remove(listener)
    }

    fun notifyDeviceConnectedChanged(oldDeviceId: String?, newDeviceId: String?) {
        LogUtils.d(TAG, "notifyDeviceConnectedChanged oldUUID: $oldDeviceId newUUID: $newDeviceId")
        for (listener in mOnDeviceSwitchListeners) {
            listener.onDeviceConnectedChanged(oldDeviceId, newDeviceId)
        }
    }

    fun notifyDeviceSelectedChanged(oldDeviceId: String?, newDeviceId: String?) {
        LogUtils.d(TAG, "notifyDeviceSelectedChanged oldUUID: $oldDeviceId newUUID: $newDeviceId")
        for (listener in mOnDeviceSwitchListeners) {
            listener.onDeviceSelectedChanged(oldDeviceId, newDeviceId)
        }
    }

    fun syncNewDevice(deviceId: String?, connectedState: Int?) {
        // Null is compared as a value, so a change from a device to null still fires
        // selected-changed.
        if(deviceId != mCurrentSelectedDeviceUUID) {
            // Listeners run before the field is updated, so any listener that reads it during the
            // callback still sees the old id.
            notifyDeviceSelectedChanged(mCurrentSelectedDeviceUUID, deviceId)
            mCurrentSelectedDeviceUUID = deviceId
        }
        // The connected id moves only on CONNECTED, so a disconnect keeps the last id. Example:
        // syncing "A" as CONNECTED and then "A" with another state fires nothing the second time.
        if(connectedState == DeviceInfo.CONNECT_STATE.CONNECTED.value &&
            deviceId != mCurrentConnectedDeviceUUID) {
            notifyDeviceConnectedChanged(mCurrentConnectedDeviceUUID, deviceId)
            mCurrentConnectedDeviceUUID = deviceId
        }
    }

    interface OnDeviceSwitchListener {
        fun onDeviceConnectedChanged(oldDeviceId: String?, newDeviceId: String?)
        fun onDeviceSelectedChanged(oldDeviceId: String?, newDeviceId: String?)
    }
}
