/*
 * Sends the agent result to the AGUI side and, when route POI items exist, adds up to ten of them
 * under data.selectList. Each item carries its title, a "longitude,latitude" string and the
 * distance the item itself provides. Nothing is sent if the result is null or interceptTask()
 * returns true.
 */
package com.alibaba.wow.navigate.agent.task

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.NavigateManager
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.agent.voice.AGUIDataCreator
import com.amap.api.services.routepoisearch.RoutePOIItem
import com.amap.llm.agent.api.PoiResultWrapper

class RouteSearchTask : AgentTask<List<RoutePOIItem>>() {
    override fun start() {
        mResult?.let {

            if (it.interceptTask()) {
                return
            }

            val payload = AGUIDataCreator.createAgentPayload(it)

            mData?.let {
                val payloadData = JSONObject()
                val selectJsonArray = JSONArray()
                // Caps the list at ten, so 14 items become 10 and 6 stay 6.
                val realSize = if (mData!!.size > 10) 10 else mData!!.size
                // Logs both the original and the capped count, so dropped items can be seen in the
                // logs.
                LogUtils.d(AgentManager.TAG, "RouteSearchTask size: ${mData!!.size} new size: $realSize")
                for (i in 0 until realSize) {
                    val item = JSONObject()

                    item["name"] = (mData!![i].title)

                    // A null point yields "null,null". Longitude is written before latitude.
                    item["poi"] = ("${mData!![i].point?.longitude},${mData!![i].point?.latitude}")

                    // Unlike the POI select tasks, the distance is taken from the item as given,
                    // not computed from the current location.
                    item["distance"] = (mData!![i].distance)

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
