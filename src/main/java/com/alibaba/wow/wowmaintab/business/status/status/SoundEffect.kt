/*
 * Extracts the value field from sound-effect JSON and posts it as a string, even when it is empty.
 */
package com.alibaba.wow.wowmaintab.business.status.status

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.alibaba.wow.wowmaintab.business.status.common.DeviceBusiness
import com.alibaba.wow.wowmaintab.business.status.common.StatusType
import com.alibaba.wow.wowmaintab.utils.HomeLog

object SoundEffect : DeviceBusiness<String>() {
    override fun handleStatus(status: String, data: MutableLiveData<String>) {
        val soundEffectValue: String = try {
            val map = JSON.parseObject(status, HashMap::class.java)
            // A missing or null field gives ""; a number such as {"value":3} becomes "3".
            map["value"]?.toString().orEmpty()
        } catch (e: Exception) {
            HomeLog.error(key, "Failed to parse soundEffect status: $status")
            ""
        }

        // Unlike the other handlers, this also posts after a failure, so observers receive the
        // empty string.
        data.postValue(soundEffectValue)
        HomeLog.info(key, "getDeviceMirrorList soundEffectValue = $soundEffectValue")
    }

    override val statusType: StatusType get() = StatusType.SOUND_EFFECT
}
