/*
 * Gathers the routes held in AgentManager's current route map, converts each into a
 * NaviPathUpdateData and sends the list to the device as JSON. run is the entry point: it keeps
 * only entries whose key is a Number and whose value is an AMapNaviPath, builds each with
 * buildPathData (which uses getStartPoi for the start), then hands the array to sendGmaRouteData.
 * All coordinates are written as "longitude,latitude" strings. sendGmaRouteData wraps the array as
 * {"routeList": [...]}, sends the raw JSON bytes over the NAV_TRANS channel and reports an event,
 * catching and printing any exception.
 */
package com.alibaba.wow.navigate.agent.voice.command

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.agentRuntime.RuntimeContext
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.gma.GMARawData
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.agent.gma.GmaMessageCreator
import com.alibaba.wow.navigate.agent.gma.command.CommandId
import com.alibaba.wow.navigate.agent.voice.data.RoutePathRarefaction
import com.alibaba.wow.navigate.data.NaviPathUpdateData
import com.alibaba.wow.navigate.data.NavigateGlobalInfo
import com.alibaba.wow.navigate.page.AgentTestFragment
import com.alibaba.wow.navigate.utils.SlsNaviReport
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.AMapNaviStep
import com.amap.api.navi.model.NaviLatLng

/**
 * Sends the current route list to the device.
 */
class SendRouteDataCommand(private val mPayload : JSONObject?) : AGUICommand(mPayload) {
    val TAG = "SendRouteDataCommand"

    override fun run() {
        val routeList = JSONArray()
        val curRouteMap = AgentManager.instance.currentRouteMap
        // A null route map leaves routeList empty, and the empty list is still sent.
        curRouteMap?.let {
            // Keys are truncated with toInt, so a key of 2.0 becomes route 2; entries with a
            // non-numeric key or a non-path value are skipped without a log.
            for ((k, v) in it) {
                (k as? Number)?.toInt()?.let { routeId ->
                    (v as? AMapNaviPath)?.let { path ->
                        routeList.add(buildPathData(routeId, path))
                    }
                }
            }
        }
        sendGmaRouteData(routeList)
    }

    fun buildPathData(
        routeId: Int,
        path: AMapNaviPath,
    ): NaviPathUpdateData {
        val naviPathUpdateData = NaviPathUpdateData()
        val startPoi = getStartPoi(path)
        // If boundsForPath or a corner is null, the template yields the text "null,null" rather
        // than failing.
        naviPathUpdateData.southwest = "${path.boundsForPath?.southwest?.longitude},${path.boundsForPath?.southwest?.latitude}"
        naviPathUpdateData.northeast = "${path.boundsForPath?.northeast?.longitude},${path.boundsForPath?.northeast?.latitude}"
        naviPathUpdateData.startPoi = "${startPoi.longitude},${startPoi.latitude}"
        naviPathUpdateData.endPoi = "${path.endPoint.longitude},${path.endPoint.latitude}"
        naviPathUpdateData.allLength = path.allLength
        naviPathUpdateData.allTime = path.allTime
        naviPathUpdateData.labels = path.labels
        naviPathUpdateData.trafficLightCount = path.getTrafficLightCount()
        naviPathUpdateData.routeId = routeId
        // The list is attached before it is filled; steps added below land in the same list the
        // data object refers to.
        val updateAMapNaviSteps = ArrayList<NaviPathUpdateData.UpdateAMapNaviStep>()
        naviPathUpdateData.steps = updateAMapNaviSteps
        val steps: List<AMapNaviStep> = path.getSteps()
        for (step in steps) {
            // UpdateAMapNaviStep is created through the outer instance, so it is an inner class
            // bound to this naviPathUpdateData.
            val updateAMapNaviStep = naviPathUpdateData.UpdateAMapNaviStep()

            // A step with null coords is still added below, with a null polyline.
            step.coords?.let {
                for (coor in it) {
                    // Thinned coordinates of the step, joined as "lng,lat;lng,lat"
                    updateAMapNaviStep.polyline = if(updateAMapNaviStep.polyline == null) {
                        "" + RoutePathRarefaction.getThinLatLng(RoutePathRarefaction.normalAccuracy, coor.longitude) + "," +
                                RoutePathRarefaction.getThinLatLng(RoutePathRarefaction.normalAccuracy, coor.latitude)
                    } else {
                        // The null check on polyline decides the separator, so the first point has
                        // no leading ";"; points (a,b) then (c,d) give "a,b;c,d".
                        updateAMapNaviStep.polyline +
                                ";" + RoutePathRarefaction.getThinLatLng(RoutePathRarefaction.normalAccuracy, coor.longitude) +
                                "," + RoutePathRarefaction.getThinLatLng(RoutePathRarefaction.normalAccuracy, coor.latitude)
                    }
                }
            }
            updateAMapNaviSteps.add(updateAMapNaviStep)

        }
        return naviPathUpdateData
    }

    // Falls back to the current location when the path has no valid start point
    fun getStartPoi(path: AMapNaviPath): NaviLatLng{
        // The fallback is the global current location, or 0.0,0.0 for either axis when that is
        // unknown.
        val naviLatLng = NaviLatLng()
        naviLatLng.latitude = NavigateGlobalInfo.location?.latitude?:0.0
        naviLatLng.longitude = NavigateGlobalInfo.location?.longitude?:0.0
        LogUtils.d(TAG, "getStartPoi startPoint: ${path.startPoint} NavigateGlobalInfo: ${naviLatLng} routeType: ${path.routeType}")
        val startPoint = path.startPoint
        // Any start point with latitude or longitude zero or below counts as invalid, so (30.2,
        // -5.0) returns the current location instead.
        if(startPoint == null || startPoint.latitude <= 0.0 || startPoint.longitude <= 0.0) {
            return naviLatLng
        }
        return startPoint
    }

    fun sendGmaRouteData(pathList : JSONArray){
        try {
            val routeData = JSONObject()
            routeData["routeList"] = pathList
            val payLoadData = routeData.toJSONString()
            // Size is logged in whole kilobytes by integer division, so a payload under 1024 bytes
            // logs 0.
            LogUtils.d(TAG,"sendRouteData payloadData byte size>>>>>>>>>>>>>>>>> ${payLoadData.toByteArray().size/1024}  json：${payLoadData}")
            val commandInfo = GmaMessageCreator.buildGmaSendCommand(
                CommandId.SEND_ROUTE_DATA.value,
                payLoadData
            )
            // In this method commandInfo is only stored on AgentTestFragment.routeTestData; the
            // send below uses the raw payload bytes, not this object.
            commandInfo.requestType = 2
            AgentTestFragment.routeTestData = commandInfo
            RuntimeContext.getInstance().commandManager.gmaService.sendTrivialData(GMARawData.GMAPDUChannelId.NAV_TRANS, payLoadData.toByteArray(),"route")
            // The event is reported only if sendTrivialData returned without throwing.
            SlsNaviReport.send(SlsNaviReport.event_sendToDevice,mutableMapOf("event" to "SEND_ROUTE_DATA"))
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
}
