/*
 * Turns an integer lane action code into drawable resource ids by looking the code up in a fixed
 * map of NaviLaneIconType constants. Codes missing from the map and code 255, whose constant
 * carries 0 for both resources, both yield 0. Callers must therefore treat 0 as "no icon", since
 * Android never assigns 0 as a valid resource id.
 */
package com.alibaba.wow.navigate.ui.view.laneview

/**
 *@Descrption 车道信息每个item的背景资源和前景资源
 */
object NaviLaneIconPool {

    /**
     * Each key repeats the type field of its constant. The enum's own type value is never read
     * here, so a new constant needs a matching entry added by hand.
     */
    private val type2NaviLaneIconType = mapOf(
        0 to NaviLaneIconType.LANE_ACTION_AHEAD,
        1 to NaviLaneIconType.LANE_ACTION_LEFT,
        2 to NaviLaneIconType.LANE_ACTION_AHEAD_LEFT,

        3 to NaviLaneIconType.LANE_ACTION_RIGHT,
        4 to NaviLaneIconType.LANE_ACTION_AHEAD_RIGHT,
        5 to NaviLaneIconType.LANE_ACTION_LU_TURN,

        6 to NaviLaneIconType.LANE_ACTION_LEFT_RIGHT,
        7 to NaviLaneIconType.LANE_ACTION_AHEAD_LEFT_RIGHT,
        8 to NaviLaneIconType.LANE_ACTION_RU_TURN,

        9 to NaviLaneIconType.LANE_ACTION_AHEAD_LU_TURN,
        10 to NaviLaneIconType.LANE_ACTION_AHEAD_RU_TURN,
        11 to NaviLaneIconType.LANE_ACTION_LEFT_LU_TURN,
        12 to NaviLaneIconType.LANE_ACTION_RIGHT_RU_TURN,
        13 to NaviLaneIconType.LANE_ACTION_LEFT_IN_AHEAD,
        14 to NaviLaneIconType.LANE_ACTION_LEFT_IN_LEFT_LU_TURN,
        15 to NaviLaneIconType.LANE_ACTION_RESERVED,
        16 to NaviLaneIconType.LANE_ACTION_AHEAD_LEFT_LU_TURN,
        17 to NaviLaneIconType.LANE_ACTION_RIGHT_RU_TURN_EX,
        18 to NaviLaneIconType.LANE_ACTION_LEFT_RU_TURN,
        19 to NaviLaneIconType.LANE_ACTION_AHEAD_RIGHT_RU_TURN,
        20 to NaviLaneIconType.LANE_ACTION_LEFT_LU_TURN_EX,
        21 to NaviLaneIconType.LANE_ACTION_BUS,
        22 to NaviLaneIconType.LANE_ACTION_EMPTY,
        23 to NaviLaneIconType.LANE_ACTION_VARIABLE,
        24 to NaviLaneIconType.LANE_ACTION_DEDICATED,
        25 to NaviLaneIconType.LANE_ACTION_TIDAL,

        255 to NaviLaneIconType.LANE_ACTION_NULL
    )

    /**
     * Example: type 4 resolves to LANE_ACTION_AHEAD_RIGHT and returns ic_nav_lane_bg_icon_type4,
     * while type 30 has no entry and returns 0.
     */
    fun getNaviLaneIconBackgroundResId(type: Int) =
        type2NaviLaneIconType[type]?.backgroundRes ?: 0

    /**
     * Uses the same lookup as the background getter, so the two always agree on whether a code is
     * known.
     */
    fun getNaviLaneIconForegroundResId(type: Int) =
        type2NaviLaneIconType[type]?.foregroundRes ?: 0

}
