/*
 * Builds AddHistoryModel request objects for three kinds of history record. Each kind is tagged by
 * a fixed type string and stamped with the deiceUuid read from NavigateManager.instance at call
 * time. userId is always an empty string. The navigation variant also nests a HistoryExtentModel
 * built from its arguments.
 */
package com.alibaba.wow.navigate.model

import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.navigate.NavigateManager

object AddHistoryModelFactory {
    /**
     * 创建 模糊搜索历史 对象
     */
    fun createNameTypeModel(name: String? = null): AddHistoryModel {
        // Only name and the common fields are set; poi, origin, destination and extendInfo stay
        // null.
        return AddHistoryModel(
            userId = "",
            uuid = NavigateManager.instance.deiceUuid,
            type = "searchName",
            name = name,
        )
    }

    /**
     * 创建 导航历史 对象
     */
    fun createNaviHistoryTypeModel(
        origin: String? = null,
        destination: String? = null,
        allLength: Int? = null,
        allTime: Int? = null,
        startPoi: String? = null,
        waypointsPoi: List<HistoryWayPointModel>? = null,
        endPoi: String? = null,
        labels: String? = null,
        steps: List<HistoryExtentStepModel>? = null,
        trafficLightCount: Int? = null,
        version: String? = null,
        sessionId: String? = null,
        traceId: String? = null,
        transType: Int? = null,
        interactionInfo: JSONObject? = null,
    ): AddHistoryModel {
        // Every argument except origin and destination is copied into the extension object, and
        // any omitted one stays null there.
        val historyExtentModel = HistoryExtentModel(
            allLength = allLength,
            allTime = allTime,
            startPoi = startPoi,
            waypointsPoi = waypointsPoi,
            endPoi = endPoi,
            labels = labels,
            steps = steps,
            trafficLightCount = trafficLightCount,
            version = version,
            sessionId = sessionId,
            traceId = traceId,
            transType = transType,
            interactionInfo = interactionInfo,
        )
        // origin is sent twice, as name and as origin; allLength and allTime appear both at top
        // level and inside extendInfo.
        return AddHistoryModel(
            userId = "",
            uuid = NavigateManager.instance.deiceUuid,
            type = "naviHistory",
            name = origin,
            poi = null,
            destination = destination,
            origin = origin,
            allLength = allLength,
            allTime = allTime,
            extendInfo = historyExtentModel,
        )
    }

    /**
     * 创建 导航POI历史 对象
     */
    fun createPoiTypeModel(
        poiName: String? = null,
        poiId: String? = null,
        area: String? = null,
        latLng: String? = null,
    ): AddHistoryModel {
        // The POI's details go into a nested PoiModel, with latLng passed as latLon, while poiName
        // becomes the record's name.
        return AddHistoryModel(
            userId = "",
            uuid = NavigateManager.instance.deiceUuid,
            type = "searchPoi",
            name = poiName,
            poi = PoiModel(
                poiId = poiId,
                area = area,
                latLon = latLng,
            )
        )
    }
}
