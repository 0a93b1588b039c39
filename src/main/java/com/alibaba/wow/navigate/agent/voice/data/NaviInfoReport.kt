/*
 * Holds the details of the navigation being started (path, destination and via names, transport
 * type) and reports them in two ways. reportNaviInfo launches a background coroutine that writes a
 * navigation-history entry through AgentManager's map repository, and on the calling thread builds
 * start, via and end POI models and pushes them to AMapNaviProcessManager. The coroutine reads the
 * fields when it runs, not when launched, so a clear made right after reportNaviInfo can make it
 * skip the history write.
 */
package com.alibaba.wow.navigate.agent.voice.data

import android.text.TextUtils
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.agent.AgentContext
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.data.AMapNaviProcessManager
import com.alibaba.wow.navigate.model.PoiItemModel
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.model.AMapNaviPath
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NaviInfoReport(agentContext: AgentContext) {

    var naviPath: AMapNaviPath? = null

    var startPoiName: String = ""
    var endPoiName: String = ""
        set(value) {
            field = value
            LogUtils.d(AgentManager.TAG, "NaviInfoReport endPoiName: $value")
        }

    var wayPointNames: List<String>? = null
        set(value) {
            field = value
            LogUtils.d(AgentManager.TAG, "NaviInfoReport wayPointNames: ${field?.joinToString("-")}")
        }

    /**
     * Read once from agentContext.tripMode at construction; later changes to the context do not
     * reach this field.
     */
    var transportType: Int = agentContext.tripMode


    /**
     * startPoiName and transportType are not reset here.
     */
    fun clear() {
        naviPath = null
        endPoiName = ""
        wayPointNames = null
    }

    fun reportNaviInfo() {
        // GlobalScope is not tied to any lifecycle, so the history write can outlive the caller.
        GlobalScope.launch {
            LogUtils.d(AgentManager.TAG, "reportNaviInfo endPoiName: ${endPoiName} naviPath is null: ${naviPath == null}")
            naviPath?.let { naviPath ->
                if (!TextUtils.isEmpty(endPoiName)) {
                    AgentManager.instance.mapRepository.addNaviHistory(
                        "",
                        endPoiName,
                        wayPointNames,
                        AgentManager.instance.mStartNaviSession,
                        AgentManager.instance.mStartNaviTraceId,
                        AgentManager.instance.mStartInteractionInfo,
                        naviPath,
                    )
                }
            }
        }
        // The POI updates run whether or not endPoiName is empty, needing only a path.
        naviPath?.let { naviPath ->
            val startPoiItemModel = PoiItemModel.create(null ,WowApp.application.getString(R.string.nav_my_location), null, LatLng(naviPath.startPoint?.latitude ?: 0.0, naviPath.startPoint?.longitude ?: 0.0), null, false, null)
            AMapNaviProcessManager.updateStartPoiItemModel(startPoiItemModel)
            // Names are matched to waypoints by index, so three waypoints with two names leave the
            // third name null; a null wayPoint list passes null.
            val viaPoiItemModels= naviPath.wayPoint?.mapIndexed { index, naviLatLng -> PoiItemModel.create(null, wayPointNames?.getOrNull(index), null, LatLng(naviLatLng.latitude, naviLatLng.longitude), null, false, null) }?.let { ArrayList(it) }
            AMapNaviProcessManager.updateViaPoiItemModels(viaPoiItemModels)
            val endPoiItemModel = PoiItemModel.create(null, endPoiName, null, LatLng( naviPath.endPoint?.latitude ?: 0.0, naviPath.endPoint?.longitude ?: 0.0), null, false, null)
            AMapNaviProcessManager.updateEndPoiItemModel(endPoiItemModel)
            // Called only after the start, via and end models have all been updated.
            AMapNaviProcessManager.updateStartNaviInfo()
        }
    }
}
