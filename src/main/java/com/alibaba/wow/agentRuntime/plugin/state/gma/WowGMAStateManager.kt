/*
 * Maps the current device status code from DeviceService to a WowGMAState, querying the service
 * afresh on every call.
 */
package com.alibaba.wow.agentRuntime.plugin.state.gma

import com.alibaba.wow.commonservice.device.DeviceService
import com.alibaba.wow.router.OService

object WowGMAStateManager {
    fun getGMAState(): WowGMAState {
        val service = OService.getService(DeviceService::class.java)
        val currentDeviceStatus = service.getCurrentDeviceStatus()

        // Codes 2, 1 and 0 match the WowGMAState values; any other code is treated as
        // Disconnected.
        when (currentDeviceStatus.getStatusCode()) {
            2 -> {
                return WowGMAState.WowGMAStateConnected
            }

            1 -> {
                return WowGMAState.WowGMAStateConnecting
            }

            0 -> {
                return WowGMAState.WowGMAStateDisconnected
            }

            else -> {
                return WowGMAState.WowGMAStateDisconnected
            }
        }
    }
}
