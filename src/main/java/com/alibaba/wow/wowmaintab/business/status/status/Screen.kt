/*
 * Parses screen JSON into a BrightnessBean and posts it to the LiveData; unparseable input is
 * logged and dropped.
 */
package com.alibaba.wow.wowmaintab.business.status.status

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.alibaba.wow.wowmaintab.business.status.common.DeviceBusiness
import com.alibaba.wow.wowmaintab.business.status.common.StatusType
import com.alibaba.wow.wowmaintab.data.BrightnessBean
import com.alibaba.wow.wowmaintab.utils.HomeLog

object Screen : DeviceBusiness<BrightnessBean>() {
    override fun handleStatus(status: String, data: MutableLiveData<BrightnessBean>) {
        // On exception the bean becomes null, so the LiveData keeps its previous value.
        val brightnessBean: BrightnessBean? = try {
            JSON.parseObject(status, BrightnessBean::class.java)
        } catch (e: Exception) {
            HomeLog.error(key, "Failed to parse screen status: $status")
            null
        }

        if (brightnessBean != null) {
            // postValue may be called off the main thread; observers see only the latest of
            // several rapid posts.
            data.postValue(brightnessBean)
            HomeLog.info(key, "getDeviceMirrorList brightness: $brightnessBean")
        }
    }

    override val statusType: StatusType get() = StatusType.SCREEN
}
