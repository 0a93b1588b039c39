/*
 * Carries one POI search: a keyword, an optional city code and an AMap coordinate.
 */
package com.alibaba.wow.navigate.model

import com.amap.api.services.core.LatLonPoint

data class SearchPoiRequestModel(
    val keyword: String,
    val cityCode: String?,
    val latLngPoint: LatLonPoint
)
