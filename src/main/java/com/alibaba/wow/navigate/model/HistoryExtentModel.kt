/*
 * Data class bundling totals, start and end POI strings, waypoint and step lists, labels, traffic
 * light count and id fields, every field nullable and null by default.
 */
package com.alibaba.wow.navigate.model

import com.alibaba.fastjson.JSONObject

data class HistoryExtentModel(
    val allLength: Int? = null,
    val allTime: Int? = null,
    val startPoi: String? = null,
    val waypointsPoi: List<HistoryWayPointModel>? = null,
    val endPoi: String? = null,
    val labels: String? = null,
    val steps: List<HistoryExtentStepModel>? = null,
    val trafficLightCount: Int? = null,
    val version: String? = null,
    val sessionId: String? = null,
    val traceId: String? = null,
    val transType: Int? = null,
    val interactionInfo: JSONObject? = null
) :BaseRequestModel()
