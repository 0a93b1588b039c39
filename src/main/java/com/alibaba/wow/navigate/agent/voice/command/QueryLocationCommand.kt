/*
 * Answers a location request. It reads maxDelay and taskId from the payload and passes the delay
 * to LocationCacheManager.getOrRefresh. Its callback sends the result code, timestamp and
 * coordinates back through mMapAGUIController, tagged with the taskId. Any exception raised while
 * reading the payload or starting the request is logged and swallowed.
 */
package com.alibaba.wow.navigate.agent.voice.command

import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.NavigateManager
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.agent.LocationCacheManager
import com.alibaba.wow.navigate.model.LocationResultType

class QueryLocationCommand(private val mPayload: JSONObject?) : AGUICommand(mPayload) {
    override fun run() {
        try {
            data?.apply {
                val needAuth = getBoolean("needAuth")
                // maxDelay arrives in seconds and is scaled to ms, so 5 becomes 5000; a missing
                // value becomes 0.
                val maxDelay = (getLong("maxDelay") ?: 0L) * 1000
                val taskId = getString("taskId")
                LogUtils.d(
                    AgentManager.Companion.TAG,
                    "QueryLocationCommand needAuth: $needAuth maxDelay: $maxDelay taskId: $taskId"
                )

                LocationCacheManager.getOrRefresh(maxDelay) { responseType, locationCacheModel ->
                    LogUtils.d(
                        AgentManager.Companion.TAG,
                        "QueryLocationCommand responseType: $responseType locationCacheModel: $locationCacheModel"
                    )
                    // A disabled location service is reported with the NoForegroundPermission
                    // code, and other result types pass their own code. The timestamp and
                    // coordinates are null when no cache model came back.
                    NavigateManager.Companion.instance.mMapAGUIController.sendForQueryLocation(
                        arrayOf(taskId),
                        if (responseType == LocationResultType.LocationServiceDisabled) LocationResultType.NoForegroundPermission.code else responseType.code,
                        locationCacheModel?.timestamp,
                        locationCacheModel?.latitude,
                        locationCacheModel?.longitude
                    )
                }
            }
        } catch (e: Exception) {
            LogUtils.e(AgentManager.Companion.TAG, "QueryLocationCommand error: ${e.message}")
        }
    }
}
