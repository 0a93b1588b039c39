/*
 * Pairs a name with a location string; both nullable, neither has a default.
 */
package com.alibaba.wow.navigate.model

data class HistoryWayPointModel(
    val name: String?,
    val latLon: String?
)
