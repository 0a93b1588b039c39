/*
 * Collects a size cap for poi nodes, a second cap, a task code and the string keys that navigation
 * data is read and written under.
 */
package com.alibaba.wow.navigate.constant

class NavigateConstant {
    companion object {
        // poi节点最大值
        const val poi_max_size = 10

        const val lbs_max_size = 6

        const val MAP_TASK_CODE = "Amap-Navigation"
        const val KEY_TYPE = "type"
        const val KEY_START_POINT = "startPoint"
        const val KEY_WAY_POINTS = "wayPoints"
        /**
         * The constant is named for the end point, but the key string is destPoint.
         */
        const val KEY_END_POINT = "destPoint"
        const val KEY_WOW_SWITCH = "wow_switch"
        const val SOURCE_TYPE = "sourceType"
        const val TRANS_TYPE = "transType"
        const val ALL_POI_LIST = "all_poi_list"
        const val NAVI_TRAVEL_MODEL = "navi_travel_model"
        const val DESTINATION_POI = "destination_poi"
    }
}
