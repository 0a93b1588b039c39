package com.alibaba.wow.navigate.model

/**
 * Compile-time string constants; const val values are inlined at every use site.
 */
object HistoryType {

    // history of naviInfo
    const val NAVI_HISTORY = "naviHistory"

    // history of search name
    const val SEARCH_NAME = "searchName"

    // history of poi
    const val SEARCH_POI = "searchPoi"
}
