/*
 * Turns an agent POI search result into an AGUI command. It builds the base payload from mResult.
 * When mData is present, it adds up to six POIs: each has a name, a "longitude,latitude" string
 * and a straight-line distance from the current location. The current origin is added too. The
 * command then goes straight out through NavigateManager. If interceptTask returns true, nothing
 * is built or sent.
 */
package com.alibaba.wow.navigate.agent.task

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.NavigateManager
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.agent.voice.AGUIDataCreator
import com.alibaba.wow.navigate.data.NavigateGlobalInfo
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.llm.agent.api.PoiResultWrapper

class SearchPoiTask : AgentTask<PoiResultWrapper>() {

    override fun start() {
        mResult?.let {
            if (interceptTask(it)) return
            val payload = AGUIDataCreator.createAgentPayload(it)
            // When mData is null, the payload is still sent, just without a "data" key.
            mData?.let { poiResult ->
                val data = JSONObject()
                val selectList = JSONArray()
                // at most 6 POIs are sent
                val size =
                        if (poiResult.poiItemV2List.size > 6) 6
                        else poiResult.poiItemV2List.size
                LogUtils.d(
                        AgentManager.TAG,
                        "SearchPoiTask size: ${poiResult.poiItemV2List.size} new size: $size"
                )
                // size is min(list size, 6), so 10 POIs give indices 0..5 and an empty list gives
                // an empty selectList.
                for (i in 0 until size) {
                    val poiObj = JSONObject()
                    poiObj["name"] = poiResult.poiItemV2List[i].title
                    // A null latLonPoint makes both parts concatenate as "null", giving
                    // "null,null".
                    poiObj["poi"] =
                            "" + poiResult.poiItemV2List[i].latLonPoint?.longitude + "," +
                            poiResult.poiItemV2List[i].latLonPoint?.latitude
                    // A null latLonPoint falls back to (0.0, 0.0), so the distance is measured to
                    // that coordinate; toInt() truncates the fraction.
                    poiObj["distance"] =
                            AMapUtils.calculateLineDistance(
                                            NavigateGlobalInfo.getMyLocationLatLng(),
                                            LatLng(
                                                    poiResult.poiItemV2List[i].latLonPoint?.latitude
                                                            ?: 0.0,
                                                    poiResult.poiItemV2List[i].latLonPoint?.longitude
                                                            ?: 0.0
                                            )
                                    )
                                    .toInt()
                    selectList.add(poiObj)
                }
                // The origin reads NavigateGlobalInfo.location, not getMyLocationLatLng() as the
                // distance does; a null location yields "null,null".
                data["origin"] =
                        "" + NavigateGlobalInfo.location?.longitude + "," +
                        NavigateGlobalInfo.location?.latitude
                data["selectList"] = selectList
                payload["data"] = data
            }
            NavigateManager.instance
                    .sendAGUICommandDirect(
                            AGUIDataCreator.buildSendCommand(eventName, payload.toJSONString())
                    )
        }
    }
}
