/*
 * Reports device-connection events: register passes each device observation from RuntimeAPI on to
 * the block only when its state equals the connected value, while isConnected reads the device
 * service's current flag instead.
 */
package com.alibaba.wow.homeproxy.business.market.condition.impl

import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.status.DeviceInfo
import com.alibaba.wow.commonservice.device.DeviceService
import com.alibaba.wow.homeproxy.business.market.condition.TriggerCondition
import com.alibaba.wow.homeproxy.business.market.condition.api.ConditionTrigger
import com.alibaba.wow.router.OService

object DeviceStatusTrigger : ConditionTrigger {

    override fun key(): String = TriggerCondition.CONNECTED.key

    override fun register(block: () -> Unit) {
        RuntimeAPI.registerDeviceObserve {
            notifyIfConnected(block, it)
        }
    }

    override fun isConnected(): Boolean {
        return OService.getService(DeviceService::class.java).isDeviceConnected
    }

    private fun notifyIfConnected(notifyListeners: () -> Unit, info: DeviceInfo?) {
        // A null info or any other state is ignored, so the block runs only on connected
        // observations.
        if (info?.state == DeviceInfo.CONNECT_STATE.CONNECTED.value) {
            notifyListeners()
        }
    }

}
