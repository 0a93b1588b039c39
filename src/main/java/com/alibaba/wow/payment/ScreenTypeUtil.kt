/*
 * Maps the device's screenDisplay app config to a screen-type code. A missing, empty or unparsable
 * config gives SCREEN_TYPE_ENABLED. Otherwise the JSON's enable flag chooses ENABLED or DISABLED,
 * and an absent flag counts as false. SCREEN_TYPE_EXTENDED is never returned here.
 */
package com.alibaba.wow.payment

import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.baseutil.utils.LogUtils
import org.json.JSONObject

class ScreenTypeUtil {
    companion object {
        const val SCREEN_TYPE_DISABLED = "0"      // 无屏
        const val SCREEN_TYPE_ENABLED = "11"      // 有屏
        const val SCREEN_TYPE_EXTENDED = "20"

        fun getScreenType(): String {
            val appConfigStr = RuntimeAPI.getDeviceInfo().appConfig.get("screenDisplay")
            if (appConfigStr.isNullOrEmpty()) {
                return SCREEN_TYPE_ENABLED
            }
            return try {
                val json = JSONObject(appConfigStr)
                if (json.optBoolean("enable")) {
                    SCREEN_TYPE_ENABLED
                } else {
                    SCREEN_TYPE_DISABLED
                }
            } catch (e: Exception) {
                LogUtils.e("AIPay", "getScreenType error $e")
                SCREEN_TYPE_ENABLED
            }
        }
    }
}
