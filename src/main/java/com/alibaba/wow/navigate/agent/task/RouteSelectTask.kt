/*
 * Picks routes after route calculation, records them with the agent manager, and sends their
 * labels to the display as an AGUI command. start() runs in mWorkScope: it reads mResult and
 * mData, stops if interceptTask says so, cuts a long-distance multi-route map down to one entry,
 * thins each path on the IO dispatcher, then fills routeIds and routeMap and the select list.
 * Duplicate labels are renamed by position before the payload is sent. buildPathData, getStartPoi
 * and the send helpers turn a path into coordinate strings or push JSON over the GMA channel or
 * the TFTP sender; start() calls none of them.
 */
package com.alibaba.wow.navigate.agent.task

import android.content.Context
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.agentRuntime.RuntimeContext
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.gma.GMARawData
import com.alibaba.wow.navigate.NavigateManager
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.agent.gma.GmaMessageCreator
import com.alibaba.wow.navigate.agent.gma.command.CommandId
import com.alibaba.wow.navigate.agent.voice.AGUIDataCreator
import com.alibaba.wow.navigate.agent.voice.data.RoutePathRarefaction
import com.alibaba.wow.navigate.data.NaviPathUpdateData
import com.alibaba.wow.navigate.data.NavigateGlobalInfo
import com.alibaba.wow.navigate.data.PathLabelsData
import com.alibaba.wow.navigate.page.AgentTestFragment
import com.alibaba.wow.navigate.utils.SlsNaviReport
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.NaviLatLng
import com.amap.llm.agent.api.NaviInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.FileOutputStream

/**
 * 算路之后按规则筛选若干路线，并通过 AGUI 指令发送；
 */
class RouteSelectTask : AgentTask<java.util.HashMap<*, *>>() {
    val TAG = "RouteSelectTask"
    /**
     * Filled by start() in the map's iteration order and handed to AgentManager.setRoutesData;
     * nothing in this class clears it or routeIds, so a second start() on the same instance
     * appends to both.
     */
    val routeMap = hashMapOf<Int, AMapNaviPath>()
    val routeIds = arrayListOf<Int>()

    /**
     * Carries only the labels and routeId of a path; these are the only fields the select list
     * sends.
     */
    private fun buildPathLabelsData(routeId: Int, naviPath: AMapNaviPath) = PathLabelsData().apply {
        this.labels = naviPath.labels
        this.routeId = routeId
    }

    /**
     * 检查线路名是否重复，重复则修改名字；
     */
    private fun checkRouteNameRepeat(selectList: JSONArray): JSONArray {
        // Only non-null labels of PathLabelsData elements are gathered, so other element types and
        // null labels never count as duplicates.
        val regionList = arrayListOf<String>()
        selectList.forEach {
            if (it is PathLabelsData) {
                it.labels?.let { regionName ->
                    regionList.add(regionName)
                    LogUtils.d(TAG, "checkRouteNameRepeat name: $regionName")
                }
            }
        }
        if (hasDuplicates(regionList)) {
            LogUtils.d(TAG, "checkRouteNameRepeat start replace!")
            val routeLabels = listOf("最优路线", "备选一", "备选二")
            // Renames by position, at most three entries: with labels [A, A, B, C] the first three
            // get the fixed names and the fourth keeps C. The list is changed in place and also
            // returned.
            val maxSize = minOf(selectList.size, routeLabels.size)
            for (index in 0 until maxSize) {
                (selectList[index] as? PathLabelsData)?.apply {
                    labels = routeLabels[index]
                }
            }
        }
        return selectList
    }

    private fun filterData(data: java.util.HashMap<*, *>?): HashMap<*, *>? {
        var targetId: Int? = null
        var naviPath: AMapNaviPath? = null
        // Only the first entry the iterator yields is examined; with a HashMap that is iteration
        // order, not insertion order. A null map skips this and is returned as null.
        data?.entries?.iterator()?.let {
            if (it.hasNext()) {
                val next = it.next()
                val key = next.key
                targetId = key as? Int
                naviPath = next.value as? AMapNaviPath
            }
        }
        // 长途：列表，仅返回第一条
        if (targetId != null && naviPath != null && (naviPath?.allLength ?: 0) > 100000 && (data?.size ?: 0) > 1) {
            LogUtils.d(TAG, "filterData: is long distance size: ${data?.size} >>>>>>>>>>>>>>>>>>>>>>>>")
            return HashMap<Int, AMapNaviPath>().apply {
                this[targetId!!] = naviPath!!
            }
        }
        return data
    }

    private fun hasDuplicates(list: List<String>): Boolean {
        val set = HashSet<String>(list)
        LogUtils.d(TAG, "hasDuplicates list.size ${list.size} set.size ${set.size}")
        // For [A, B, A] the set holds 2 items against 3 in the list, so the result is true.
        return set.size != list.size // 元素数量不同说明有重复元素
    }

    fun buildPathData(routeId: Int, naviPath: AMapNaviPath) = NaviPathUpdateData().let {
        val startPoint = getStartPoi(naviPath)
        // Bounds and points are written as "longitude,latitude" strings, longitude first.
        it.southwest = "${naviPath.boundsForPath?.southwest?.longitude},${naviPath.boundsForPath?.southwest?.latitude}"
        it.northeast = "${naviPath.boundsForPath?.northeast?.longitude},${naviPath.boundsForPath?.northeast?.latitude}"
        // The start comes from getStartPoi, so it may be the current location rather than the
        // path's own start.
        it.startPoi = "${startPoint.longitude},${startPoint.latitude}"
        it.endPoi = "${naviPath.endPoint.longitude},${naviPath.endPoint.latitude}"
        it.allLength = naviPath.allLength
        it.allTime = naviPath.allTime
        it.labels = naviPath.labels
        it.trafficLightCount = naviPath.trafficLightCount
        it.routeId = routeId
        val stepList = arrayListOf<NaviPathUpdateData.UpdateAMapNaviStep>()
        it.steps = stepList
        for (updateAMapNaviStep in naviPath.steps) {
            val step = it.UpdateAMapNaviStep()
            // A step with null coords is still added, with its polyline left unset.
            updateAMapNaviStep.coords?.let { coords ->
                var latLonStr: String? = null
                for (coordPoint in coords) {
                    val lon =
                        RoutePathRarefaction.getThinLatLng(RoutePathRarefaction.normalAccuracy, coordPoint.longitude)
                    val lat =
                        RoutePathRarefaction.getThinLatLng(RoutePathRarefaction.normalAccuracy, coordPoint.latitude)
                    val lonLat = "$lon,$lat"
                    // Thinned points are joined with ";", so two points give
                    // "lon1,lat1;lon2,lat2"; polyline is reassigned on each point and ends up
                    // holding the full string.
                    latLonStr = if (latLonStr == null) {
                        lonLat
                    } else {
                        "$latLonStr;$lonLat"
                    }
                    step.polyline = latLonStr
                }
            }
            stepList.add(step)
        }
        it
    }

    /**
     * 获取起始点，路线起点无效时使用当前位置；
     */
    fun getStartPoi(naviPath: AMapNaviPath): NaviLatLng {
        val result = NaviLatLng()
        // Fallback is the current location, or 0.0 for each value when no location is known.
        result.latitude = NavigateGlobalInfo.location?.latitude ?: 0.0
        result.longitude = NavigateGlobalInfo.location?.longitude ?: 0.0
        LogUtils.d(
            TAG,
            "getStartPoi startPoint: ${naviPath.startPoint} NavigateGlobalInfo: $result routeType: ${naviPath.routeType}"
        )
        naviPath.startPoint?.let {
            // The path's own start is used only when both values are above zero; a start with a
            // negative latitude or longitude falls back to the current location.
            if (it.latitude > 0 && it.longitude > 0) {
                return it
            }
        }
        return result
    }


    /**
     * 将字符串保存到 assets 目录下的指定文件中
     *
     * @param context  上下文，用于获取 AssetManager
     * @param fileName 要保存的文件名，包括相对于 assets 的路径
     * @param content  要保存到文件中的字符串内容
     */
    fun saveFileToAssets(context: Context, fileName: String, content: String) {
        // Any exception is logged and swallowed, so the caller gets no sign of failure.
        try {
            val outputStream: FileOutputStream = context.assets.openFd(fileName).createOutputStream()
            // 将字符串内容转换为字节数组并写入文件
            val bytes = content.toByteArray(Charsets.UTF_8)
            outputStream.write(bytes)

            // 关闭流
            outputStream.close()

            LogUtils.d(TAG, "saveFileToAssets success>>>>>>>>>>>>")
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.d(TAG, "saveFileToAssets error>>>>>>>>>>>>>>>>> ${e.message}")
        }
    }

    fun sendGmaRouteData(selectList: JSONArray) {
        try {
            val jsonObject = JSONObject().apply {
                put("routeList", selectList)
            }
            val jsonData = jsonObject.toJSONString()
            LogUtils.d(
                TAG,
                "sendRouteData payloadData byte size>>>>>>>>>>>>>>>>> ${jsonData.toByteArray().size / 1024}  json：$jsonData"
            )
            // This command, with requestType 2, is only stored on AgentTestFragment.routeTestData;
            // what goes to the device is the raw JSON bytes on the NAV_TRANS channel, tagged
            // "route".
            val byteData = GmaMessageCreator.buildGmaSendCommand(CommandId.SEND_ROUTE_DATA.value, jsonData).apply {
                this.requestType = 2
            }
            AgentTestFragment.routeTestData = byteData
            RuntimeContext.getInstance().commandManager.gmaService.sendTrivialData(
                GMARawData.GMAPDUChannelId.NAV_TRANS,
                jsonData.toByteArray(),
                "route"
            )
            // Reached only when the send call returns without throwing; any exception skips the
            // report.
            SlsNaviReport.send(
                SlsNaviReport.event_sendToDevice,
                mutableMapOf("event" to "SEND_ROUTE_DATA")
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sendTftpRouteData(jsonData: String) {
        LogUtils.d(TAG, "sendTftpRouteData >>>>>>>>>>>>>>>>>>>>$jsonData")
        val naviInfo = NaviInfo()
        // Bytes use the platform default charset, unlike the explicit UTF-8 in saveFileToAssets.
        naviInfo.data = jsonData.toByteArray()
        AgentManager.instance.tftpSender.send(naviInfo)
    }


    override fun start() {
        mWorkScope.launch {
            // With no result or an intercepted task, nothing is stored or sent.
            val result = mResult ?: return@launch
            if(interceptTask(result)){
                return@launch
            }
            // The payload is built from the result before mData is checked, so a null mData
            // discards it and sends nothing.
            val sendData = AGUIDataCreator.createAgentPayload(result)
            val data = mData ?: return@launch
            LogUtils.d(AgentManager.TAG, "RouteSelectTask endPoiName: ${result.endPoiName}")
            AgentManager.instance.mNaviInfoReport.endPoiName = result.endPoiName
            val dataJson = JSONObject()
            var selectList = JSONArray()
            val dataObj = filterData(data)
            if (dataObj != null) {
                val entries = dataObj.entries.iterator()
                while (entries.hasNext()) {
                    val entry = entries.next()
                    val id = entry.key
                    val value = entry.value
                    val routeId = id as? Int
                    val naviPath = value as? AMapNaviPath
                    if (routeId == null || naviPath == null) {
                        continue
                    }
                    // withContext suspends until thinning finishes, so each path is thinned before
                    // it is stored or labelled.
                    withContext(Dispatchers.IO) {
                        //路径稀疏
                        val distance = RoutePathRarefaction.getMinDistance(naviPath)
                        RoutePathRarefaction.rarefactionPath(naviPath, distance)
                    }
                    routeIds.add(routeId)
                    routeMap[routeId] = naviPath
                    selectList.add(buildPathLabelsData(routeId, naviPath))
                }
            }
            //保存路线
            AgentManager.instance.setRoutesData(routeIds, routeMap)
            // Renaming runs only after all routes are added, so duplicates are judged across the
            // whole list.
            selectList = checkRouteNameRepeat(selectList)
            dataJson.put("selectList", selectList)
            // The payload gets a "data" object holding "selectList", sent under this task's
            // eventName.
            sendData.put("data", dataJson)
            val payloadJson = sendData.toJSONString()
            NavigateManager.instance.sendAGUICommandDirect(
                AGUIDataCreator.buildSendCommand(
                    eventName,
                    payloadJson
                )
            )
        }
    }
}
