/*
 * Defines one constant per lane action code, binding that code to a foreground drawable, a
 * background drawable and a human-readable label. NaviLaneIconPool resolves codes through its own
 * map rather than this type field, so the field and that map's keys must be kept in agreement.
 * Codes run from 0 to 25 in declaration order, plus 255 for lanes with no match.
 */
package com.alibaba.wow.navigate.ui.view.laneview

import com.alibaba.wow.navigate.R

/**
 * @Descrption 车道导航icon
 */
enum class NaviLaneIconType(
    val type: Int,
    val foregroundRes: Int,
    val backgroundRes: Int,
    val description: String
) {

    /**
     * Codes 0 to 12 cover straight, left, right and U-turn moves alone or in pairs. For each of
     * them, the foreground and background drawable names carry the same number as the code.
     */
    LANE_ACTION_AHEAD(
        0,
        R.drawable.ic_nav_lane_fg_icon_type0,
        R.drawable.ic_nav_lane_bg_icon_type0,
        "直行"
    ),                   //直行
    LANE_ACTION_LEFT(
        1,
        R.drawable.ic_nav_lane_fg_icon_type1,
        R.drawable.ic_nav_lane_bg_icon_type1,
        "左转"
    ),                    //左转
    LANE_ACTION_AHEAD_LEFT(
        2,
        R.drawable.ic_nav_lane_fg_icon_type2,
        R.drawable.ic_nav_lane_bg_icon_type2,
        "直行+左转"
    ),   //直行+左转

    LANE_ACTION_RIGHT(
        3,
        R.drawable.ic_nav_lane_fg_icon_type3,
        R.drawable.ic_nav_lane_bg_icon_type3,
        "右转"
    ),                   //右转
    LANE_ACTION_AHEAD_RIGHT(
        4,
        R.drawable.ic_nav_lane_fg_icon_type4,
        R.drawable.ic_nav_lane_bg_icon_type4,
        "直行+右转"
    ),  //直行+右转
    LANE_ACTION_LU_TURN(
        5,
        R.drawable.ic_nav_lane_fg_icon_type5,
        R.drawable.ic_nav_lane_bg_icon_type5,
        "左掉头"
    ),                    //左掉头

    LANE_ACTION_LEFT_RIGHT(
        6,
        R.drawable.ic_nav_lane_fg_icon_type6,
        R.drawable.ic_nav_lane_bg_icon_type6,
        "左转+右转"
    ),   //左转+右转
    LANE_ACTION_AHEAD_LEFT_RIGHT(
        7,
        R.drawable.ic_nav_lane_fg_icon_type7,
        R.drawable.ic_nav_lane_bg_icon_type7,
        "直行+左转+右转"
    ),  //直行+左转+右转
    LANE_ACTION_RU_TURN(
        8,
        R.drawable.ic_nav_lane_fg_icon_type8,
        R.drawable.ic_nav_lane_bg_icon_type8,
        "右掉头"
    ),                    //右掉头

    LANE_ACTION_AHEAD_LU_TURN(
        9,
        R.drawable.ic_nav_lane_fg_icon_type9,
        R.drawable.ic_nav_lane_bg_icon_type9,
        "直行+左掉头"
    ),        //直行+左掉头
    LANE_ACTION_AHEAD_RU_TURN(
        10,
        R.drawable.ic_nav_lane_fg_icon_type10,
        R.drawable.ic_nav_lane_bg_icon_type10,
        "直行+右掉头"
    ),      //直行+右掉头
    LANE_ACTION_LEFT_LU_TURN(
        11,
        R.drawable.ic_nav_lane_fg_icon_type11,
        R.drawable.ic_nav_lane_bg_icon_type11,
        "左转+左掉头"
    ),             //左转+左掉头
    LANE_ACTION_RIGHT_RU_TURN(
        12,
        R.drawable.ic_nav_lane_fg_icon_type12,
        R.drawable.ic_nav_lane_bg_icon_type12,
        "右转+右掉头"
    ),              //右转+右掉头

    /**
     * Codes 13 and 14 have labels marked as extension variants of straight and left-turn lanes.
     */
    LANE_ACTION_LEFT_IN_AHEAD(
        13,
        R.drawable.ic_nav_lane_fg_icon_type13,
        R.drawable.ic_nav_lane_bg_icon_type13,
        "直行+扩展"
    ),              //直行+扩展
    LANE_ACTION_LEFT_IN_LEFT_LU_TURN(
        14,
        R.drawable.ic_nav_lane_fg_icon_type14,
        R.drawable.ic_nav_lane_bg_icon_type14,
        "左转+左掉头+扩展"
    ),    //左转+左掉头+扩展
    /**
     * Code 15 is a reserved slot, but it still has drawables and a pool entry, so lookups for it
     * return nonzero resources.
     */
    LANE_ACTION_RESERVED(
        15,
        R.drawable.ic_nav_lane_fg_icon_type16,
        R.drawable.ic_nav_lane_bg_icon_type16,
        "保留"
    ),                      //保留
    /**
     * Codes 16 to 20 combine up to three movements, including U-turns.
     */
    LANE_ACTION_AHEAD_LEFT_LU_TURN(
        16,
        R.drawable.ic_nav_lane_fg_icon_type16,
        R.drawable.ic_nav_lane_bg_icon_type16,
        "直行+左转+左掉头"
    ), //直行+左转+左掉头

    LANE_ACTION_RIGHT_RU_TURN_EX(
        17,
        R.drawable.ic_nav_lane_fg_icon_type17,
        R.drawable.ic_nav_lane_bg_icon_type17,
        "右转+左掉头"
    ),        //右转+左掉头
    LANE_ACTION_LEFT_RU_TURN(
        18,
        R.drawable.ic_nav_lane_fg_icon_type18,
        R.drawable.ic_nav_lane_bg_icon_type18,
        "左转+右转+左掉头"
    ),          //左转+右转+左掉头
    LANE_ACTION_AHEAD_RIGHT_RU_TURN(
        19,
        R.drawable.ic_nav_lane_fg_icon_type19,
        R.drawable.ic_nav_lane_bg_icon_type19,
        "直行+右转+左掉头"
    ),//直行+右转+左掉头
    LANE_ACTION_LEFT_LU_TURN_EX(
        20,
        R.drawable.ic_nav_lane_fg_icon_type20,
        R.drawable.ic_nav_lane_bg_icon_type20,
        "左转+右掉头"
    ),          //左转+右掉头

    /**
     * Codes 21 to 25 describe kinds of lane (bus, empty, variable, dedicated, tidal) rather than
     * turn movements.
     */
    LANE_ACTION_BUS(21, R.drawable.ic_nav_lane_fg_icon_type21, R.drawable.ic_nav_lane_bg_icon_type21, "公交车道"),                     //公交车道
    LANE_ACTION_EMPTY(22, R.drawable.ic_nav_lane_fg_icon_type23, R.drawable.ic_nav_lane_bg_icon_type23, "空车道"),                    //空车道
    LANE_ACTION_VARIABLE(23, R.drawable.ic_nav_lane_fg_icon_type23, R.drawable.ic_nav_lane_bg_icon_type23, "可变车道"),                 //可变车道
    LANE_ACTION_DEDICATED(24, R.drawable.ic_nav_lane_fg_icon_type24, R.drawable.ic_nav_lane_bg_icon_type24, "专用车道"),                 //专用车道
    LANE_ACTION_TIDAL(25, R.drawable.ic_nav_lane_fg_icon_type25, R.drawable.ic_nav_lane_bg_icon_type25, "潮汐车道"),                     //潮汐车道

    /**
     * Because both resources are 0, looking up code 255 in NaviLaneIconPool returns the same value
     * as an unknown code.
     */
    LANE_ACTION_NULL(255, 0, 0, "无对应车道"), //无对应车道
}
