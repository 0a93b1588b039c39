/*
 * Turns raw status strings for one device key into LiveData values. refresh pulls the current
 * mirror once, and startListening forwards each later change. Both pass the string through the
 * subclass's handleStatus, which decides what to post into the shared liveData.
 */
package com.alibaba.wow.wowmaintab.business.status.common

import androidx.lifecycle.MutableLiveData
import com.alibaba.wow.wowmaintab.business.DeviceConnector

abstract class DeviceBusiness<T> {
    abstract val statusType: StatusType

    val liveData: MutableLiveData<T> = MutableLiveData()

    abstract fun handleStatus(status: String, data: MutableLiveData<T>)

    /**
     * Read from statusType on each access, so subclasses only supply the enum.
     */
    val key: String get() = statusType.key

    fun refresh() {
        val status = DeviceConnector.getDeviceMirror(key)
        handleStatus(status, liveData)
    }

    fun startListening() {
        DeviceConnector.addStatusListener(key, object : DeviceConnector.ChangeListener {
            override fun onChange(value: String, extension: MutableMap<String, Any>?) {
                handleStatus(value, liveData)
            }
        })
    }

    fun stopListening() {
        DeviceConnector.removeStatusListener(key)
    }
}
