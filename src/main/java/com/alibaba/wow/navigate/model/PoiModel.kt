/*
 * Request payload carrying a POI ID, area, coordinate string and tag.
 */
package com.alibaba.wow.navigate.model

data class PoiModel(
    val poiId: String? = null,
    val area: String? = null,
    val latLon: String? = null,
    val tag: String? = null
) : BaseRequestModel()
