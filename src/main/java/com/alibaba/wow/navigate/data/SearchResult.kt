/*
 * Collects a route's start, end and way points in three public mutable lists that callers fill and
 * read directly.
 */
package com.alibaba.wow.navigate.data

import com.amap.api.navi.model.NaviLatLng

class SearchResult {

    private var latLng1 = NaviLatLng(30.284458, 120.023661)

    private var startLatlng = NaviLatLng(39.993537, 116.472875)
    private var endLatlng = NaviLatLng(39.90759,116.392582)

    private var startLatlng2 = NaviLatLng(39.903179, 116.397755)
    private var endLatlng2 = NaviLatLng(25.46676, 119.729175)

    /**
     * Appends one fixed start point and one fixed end point, so each call adds another pair.
     */
    fun mock(){
        startList.add(startLatlng2)
        endList.add(endLatlng2)
    }

    val startList = ArrayList<NaviLatLng>()
    val endList = ArrayList<NaviLatLng>()
    val wayList = ArrayList<NaviLatLng>()
}
