/*
 * Parses battery JSON into a BatteryBean, posts it, and raises an app-wide device status event
 * from the battery presence flag.
 */
package com.alibaba.wow.wowmaintab.business.status.status

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.alibaba.wow.wowmaintab.business.DeviceStatus
import com.alibaba.wow.wowmaintab.business.event.AppEventCenter
import com.alibaba.wow.wowmaintab.business.event.Contract
import com.alibaba.wow.wowmaintab.business.status.common.DeviceBusiness
import com.alibaba.wow.wowmaintab.business.status.common.StatusType
import com.alibaba.wow.wowmaintab.data.BatteryBean
import com.alibaba.wow.wowmaintab.utils.HomeLog

object Battery : DeviceBusiness<BatteryBean>() {
    override fun handleStatus(status: String, data: MutableLiveData<BatteryBean>) {
        // Any parse exception is logged with its message and yields null, so nothing is posted or
        // emitted for bad input.
        val batteryBean: BatteryBean? = try {
            JSON.parseObject(status, BatteryBean::class.java)
        } catch (e: Exception) {
            HomeLog.error(key, "Failed to parse battery status: $status, message: ${e.message}")
            null
        }

        if (batteryBean != null) {
            data.postValue(batteryBean)
            // Compared with false, so a missing (null) flag is treated like true and falls to the
            // else branch.
            if (batteryBean.isBatteryPresent == false) {
                AppEventCenter.post(Contract.AppEvent.DeviceStatusChange(DeviceStatus.NO_POWER))
            } else {
                AppEventCenter.post(
                    Contract.AppEvent.DeviceStatusChangeIfNoPower(
                        DeviceStatus.CONNECTED
                    )
                )
            }
        }
        // Also runs when parsing failed, in which case the bean prints as null.
        HomeLog.info(key, "getDeviceMirrorList battery: $batteryBean")
    }

    override val statusType: StatusType get() = StatusType.BATTERY
}
