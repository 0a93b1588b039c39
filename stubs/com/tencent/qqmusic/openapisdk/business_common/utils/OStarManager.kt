package com.tencent.qqmusic.openapisdk.business_common.utils

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.qplayer.baselib.util.deviceid.DeviceInfoManager
import com.tencent.qqmusic.qplayer.baselib.util.sp.SpKeyConfig
import com.tencent.qqmusiccommon.SimpleMMKV

/**
 * Start of the OStar device identification. The OStar device SDK is not part of this build, so no new
 * Q36 value is fetched: the value stored by an earlier run, if any, is published to DeviceInfoManager.
 */
object OStarManager {
    private const val TAG = "OStarManager"

    fun initSdk() {
        val cachedQ36 = SimpleMMKV.mmkv.getString(SpKeyConfig.OSTAR_Q36_VALUE_KEY, "") ?: ""
        MLog.info(TAG, "initSdk, cached q36 present: ${cachedQ36.isNotEmpty()}")
        if (cachedQ36.isNotEmpty()) {
            DeviceInfoManager.postQ36(cachedQ36)
        }
    }
}
