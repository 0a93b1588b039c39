/*
 * Parses volume JSON into a VolumeBean and posts it; parse failures are logged and leave the
 * LiveData unchanged.
 */
package com.alibaba.wow.wowmaintab.business.status.status

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.alibaba.wow.wowmaintab.business.status.common.DeviceBusiness
import com.alibaba.wow.wowmaintab.business.status.common.StatusType
import com.alibaba.wow.wowmaintab.data.VolumeBean
import com.alibaba.wow.wowmaintab.utils.HomeLog

object Volume : DeviceBusiness<VolumeBean>() {
    override fun handleStatus(status: String, data: MutableLiveData<VolumeBean>) {
        val volumeBean: VolumeBean? = try {
            JSON.parseObject(status, VolumeBean::class.java)
        } catch (e: Exception) {
            HomeLog.error(key, "Failed to parse volume status: $status")
            null
        }

        // Only a successfully parsed bean is posted, so the last good volume stays visible after
        // bad input.
        if (volumeBean != null) {
            data.postValue(volumeBean)
        }
        // Runs on both paths and logs null when parsing failed.
        HomeLog.info(key, "getDeviceMirrorList volume: $volumeBean")
    }

    override val statusType: StatusType get() = StatusType.VOLUME
}
