/*
 * Answers a favorite-address request with nearby places. After the precondition check passes, it
 * asks for the current location, reverse-geocodes that point and sends up to six nearby POIs as a
 * COLLECT_POI Stream event. Control moves through three nested callbacks (precondition, location,
 * geocode), so the reply leaves from the geocode listener. Nothing runs without a context in
 * NavigateManager. A refused location shows the precondition toast, and a failed geocode plays a
 * spoken failure message.
 */
package com.alibaba.wow.navigate.agent.voice.command

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.NavigateManager
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.agent.voice.AGUIDataCreator
import com.alibaba.wow.navigate.data.NavigateGlobalInfo
import com.alibaba.wow.navigate.utils.PreconditionJudge
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult

class FavoriteAddressCommand(mPayload: JSONObject?) : AGUICommand(mPayload) {
    private val mPayload: JSONObject? = mPayload
    val eventName: String
        get() = "Stream"

    override fun run() {
        val mContext = NavigateManager.instance.mContext
        // GeocodeSearch needs this context, so without it the whole command, including the
        // precondition check, is skipped.
        if (mContext != null) {
            val preconditionCallback = object : PreconditionJudge.PreconditionCallback {
                override fun onPreconditionNotSatisfied(message: String?) {
                    LogUtils.d(AgentManager.TAG, "FavoriteAddressCommand >>> onPreconditionNotSatisfied")
                }

                override fun onPreconditionSatisfied() {
                    LogUtils.d(AgentManager.TAG, "FavoriteAddressCommand >>> onPreconditionSatisfied")
                    // The first callback argument chooses between geocoding and the precondition
                    // toast; the location passed alongside it may be null.
                    NavigateGlobalInfo.registerLocationListener(false) { isGranted, location ->
                                if (isGranted) {
                                    LogUtils.d(
                                        AgentManager.TAG,
                                        "FavoriteAddressCommand >>> registerLocationListener longitude: " + (location?.longitude) + " latitude: " + (location?.latitude)
                                    )
                                    val geocodeSearch = GeocodeSearch(mContext)
                                    // Prefers the location from the callback, then
                                    // NavigateGlobalInfo.location, and uses 0.0 for any coordinate
                                    // still missing.
                                    val tempPoint = if (location != null) LatLonPoint(location.latitude, location.longitude) else LatLonPoint(
                                        NavigateGlobalInfo.location?.latitude ?: 0.0, NavigateGlobalInfo.location?.longitude ?: 0.0)
                                    // The listener is attached before getFromLocationAsyn is
                                    // called because the search result is delivered only to it.
                                    geocodeSearch.setOnGeocodeSearchListener(object :
                                        GeocodeSearch.OnGeocodeSearchListener {
                                        override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, code: Int) {
                                            // Only code 1000 builds a reply; any other code plays
                                            // the spoken failure message and sends nothing.
                                            if (code == 1000) {
                                                LogUtils.d(
                                                    AgentManager.TAG,
                                                    "FavoriteAddressCommand >>> onRegeocodeSearched: size: " + regeocodeResult?.regeocodeAddress?.pois?.size + ", code: " + code
                                                )
                                                val rootJsonData = JSONObject()
                                                val dataJson = JSONObject()
                                                val selectListJson = JSONArray()
                                                var pois: List<PoiItem>? = null
                                                // The also block copies the POI list into pois while
                                                // testing it. The loop therefore runs only when both
                                                // the result and its list are non-null; otherwise
                                                // selectList is sent empty.
                                                if (regeocodeResult != null && (regeocodeResult.regeocodeAddress?.pois.also {
                                                        pois = it
                                                    }) != null) {
                                                    // Caps the entries at six: 9 POIs give count 6, 4
                                                    // give 4, and 0 skip the loop.
                                                    val count = if (pois!!.size > 6) 6 else pois!!.size
                                                    for (i in 0 until count) {
                                                        val jsonObject = JSONObject()
                                                        jsonObject["name"] = pois!![i].title
                                                        jsonObject["poiId"] = pois!![i].poiId
                                                        // Written as longitude,latitude; a POI without
                                                        // latLonPoint yields the text null in both halves.
                                                        jsonObject["poi"] = pois!![i].latLonPoint?.longitude
                                                            .toString() + "," + pois!![i].latLonPoint?.latitude
                                                        // Straight-line distance from NavigateGlobalInfo's
                                                        // own position, truncated by toInt, so 152.8 becomes
                                                        // 152; a POI without a point is measured as 0.0,0.0.
                                                        val distance = AMapUtils.calculateLineDistance(
                                                            NavigateGlobalInfo.getMyLocationLatLng(),
                                                            LatLng(
                                                                pois!![i].latLonPoint?.latitude ?: 0.0,
                                                                pois!![i].latLonPoint?.longitude ?: 0.0
                                                            )
                                                        ).toInt()
                                                        jsonObject["distance"] = distance
                                                        jsonObject["address"] = pois!![i].snippet
                                                        selectListJson.add(jsonObject)
                                                    }
                                                }
                                                // origin uses the same longitude,latitude order as
                                                // each poi entry and records the point that was
                                                // actually queried.
                                                dataJson["origin"] = tempPoint.longitude.toString() + "," + tempPoint.latitude
                                                dataJson["selectList"] = selectListJson
                                                rootJsonData["data"] = dataJson
                                                rootJsonData["dataType"] = "COLLECT_POI"
                                                // Copies actionId from the incoming data into the
                                                // reply; it is null when data or the key is absent.
                                                rootJsonData["actionId"] = data?.get("actionId")
                                                NavigateManager.instance
                                                    .sendAGUICommandDirect(AGUIDataCreator.buildSendCommand(eventName, rootJsonData.toJSONString()))
                                            } else {
                                                //未获取到收藏地址
                                                NavigateManager.instance.playTts("获取收藏地址失败，请稍后在试～")
                                            }
                                        }

                                        // Only forward-geocode results arrive here; this command
                                        // issues no forward search, so this just logs.
                                        override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
                                            LogUtils.d(
                                                AgentManager.TAG,
                                                "onGeocodeSearched: size: " + result?.geocodeAddressList?.size + ", code: " + rCode
                                            )
                                        }
                                    })
                                    // Queries a radius of 200 around tempPoint with extensions set
                                    // to all; the listener set above receives the result.
                                    val query = RegeocodeQuery(tempPoint, 200f, "autonavi")
                                    query.extensions = "all"
                                    geocodeSearch.getFromLocationAsyn(query)
                                } else {
                                    PreconditionJudge.sendToast()
                                }
                    }
                }
            }
            // Starts the chain; all the code above runs only after this check reports the
            // preconditions satisfied.
            PreconditionJudge
                .startJudge(
                    preconditionCallback = preconditionCallback
                )
        }
    }
}
