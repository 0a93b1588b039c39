/*
 * On the task's work scope, sends the agent result as an AGUI command. It then records the
 * destination and via-point names in AgentManager's navigation report. If the data map yields an
 * Int key and an AMapNaviPath as its first entry, the path is rarefied on the IO dispatcher. Only
 * after that are the report updated from the path and sent, so the report always follows the
 * rarefaction.
 */
package com.alibaba.wow.navigate.agent.task

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.NavigateManager
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.agent.voice.AGUIDataCreator
import com.alibaba.wow.navigate.agent.voice.data.RoutePathRarefaction
import com.amap.api.navi.model.AMapNaviPath
import com.amap.llm.agent.api.PoiResultWrapper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RequestRouteNaviTask : AgentTask<HashMap<*, *>>() {

    val TAG = "RequestRouteNaviTask"

    override fun start() {
        // start() returns at once, and all work runs inside the coroutine.
        mWorkScope.launch {
            LogUtils.d(TAG, "RequestRouteNaviTask start>>> ${mResult == null}")
            mResult?.let {
                if (it.interceptTask()) return@launch

                val payload = AGUIDataCreator.createAgentPayload(it)
                NavigateManager.instance.sendAGUICommandDirect(
                    AGUIDataCreator.buildSendCommand(
                        eventName,
                        payload.toJSONString()
                    )
                )
                LogUtils.d(TAG, "RequestRouteNaviTask viaPoiItem: ${it.viaPoiItem?.title} endPoiName: ${it.endPoiName}")
                // An empty or null endPoiName leaves any earlier value in the report untouched.
                if (!it.endPoiName.isNullOrEmpty()) {
                    AgentManager.instance.mNaviInfoReport.endPoiName = it.endPoiName
                }
                it.viaPoiItem?.title?.let {
                    // Replaces the whole waypoint list with a single name rather than appending to
                    // it.
                    AgentManager.instance.mNaviInfoReport.wayPointNames = mutableListOf(it)
                }
                mData?.let {
                    // only the first route entry is used
                    var pathId: Int? = null
                    var path: AMapNaviPath? = null
                    val iterator = it.iterator()
                    if (iterator.hasNext()) {
                        val entry = iterator.next()
                        // The safe casts turn a key or value of the wrong type into null, which
                        // skips the path handling below. HashMap order is unspecified, so "first"
                        // means whatever the iterator yields first.
                        pathId = entry.key as? Int
                        path = entry.value as? AMapNaviPath
                    }
                    if (pathId != null && path != null) {
                        // Suspends until rarefaction finishes, so updateNaviInfoReport and
                        // reportNaviInfo run strictly after it.
                        withContext(Dispatchers.IO) {
                            RoutePathRarefaction.rarefactionPath(path, RoutePathRarefaction.getMinDistance(path))
                        }
                        AgentManager.instance.updateNaviInfoReport(path)
                        AgentManager.instance.reportNaviInfo()
                    }
                }
            }
        }
    }

    /**
     * Builds a one-entry map from the data's first entry. An empty or null map, or an entry of the
     * wrong types, gives a map holding null→null.
     */
    private fun filterData(data: HashMap<*, *>?): HashMap<*, *> {
        val iterator = data?.iterator()
        var key: Int? = null
        var value: AMapNaviPath? = null
        if (iterator != null && iterator.hasNext()) {
            val entry = iterator.next()
            key = entry.key as? Int
            value = entry.value as? AMapNaviPath
        }
        return HashMap<Int?, AMapNaviPath?>().apply {
            put(key, value)
        }
    }
}
