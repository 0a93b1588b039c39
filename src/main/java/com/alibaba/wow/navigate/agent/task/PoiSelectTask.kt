/*
 * Reads the agent result and sends it to the AGUI side as a command through NavigateManager,
 * stopping early if the result is null or interceptTask() says so. When POI data exists, its first
 * ten items are each reduced to a title, a "longitude,latitude" string and a truncated
 * straight-line distance from NavigateGlobalInfo's current location. These items go into
 * data.selectList before the payload is serialised and sent.
 */
package com.alibaba.wow.navigate.agent.task

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.navigate.NavigateManager
import com.alibaba.wow.navigate.agent.voice.AGUIDataCreator
import com.alibaba.wow.navigate.data.NavigateGlobalInfo
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.llm.agent.api.PoiResultWrapper

class PoiSelectTask : AgentTask<PoiResultWrapper>() {

    override fun start() {
        mResult?.let {

            if (it.interceptTask()) return

            val payload = AGUIDataCreator.createAgentPayload(it)

            // Without mData, the payload goes out with no "data" field.
            mData?.let {
                val payloadData = JSONObject()
                val selectJsonArray = JSONArray()

                // Caps output at ten items: a list of 25 sends indices 0..9, and an empty list
                // sends an empty selectList.
                for (i in 0 until if (mData!!.poiItemV2List.size > 10) 10 else mData!!.poiItemV2List.size) {
                    val item = JSONObject()

                    item["name"] = (mData!!.poiItemV2List[i]?.title)

                    // Longitude precedes latitude here. A null latLonPoint produces the text
                    // "null,null".
                    item["poi"] = ("${mData!!.poiItemV2List[i]?.latLonPoint?.longitude},${mData!!.poiItemV2List[i]?.latLonPoint?.latitude}")

                    // Null coordinates become 0.0 for the distance calculation. The Float distance
                    // is cut to an Int, so 830.7 becomes 830.
                    item["distance"] = (AMapUtils.calculateLineDistance(
                        NavigateGlobalInfo.getMyLocationLatLng(), LatLng(
                            mData!!.poiItemV2List[i]?.latLonPoint?.latitude ?: 0.0,
                            mData!!.poiItemV2List[i]?.latLonPoint?.longitude ?: 0.0
                        )
                    ).toInt())

                    selectJsonArray.add(item)
                }
                payloadData["selectList"] = selectJsonArray

                payload["data"] = payloadData
            }


            NavigateManager.instance.sendAGUICommandDirect(
                AGUIDataCreator.buildSendCommand(
                    eventName,
                    payload.toJSONString()
                )
            )


        }
    }

}
