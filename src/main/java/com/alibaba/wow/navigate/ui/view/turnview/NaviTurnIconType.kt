/*
 * Catalogues each turn or passage maneuver the navigation view can show, pairing a numeric code
 * with a drawable and a short Chinese label. NaviTurnIconPool looks entries up by that code, so
 * the type values here and the pool's map keys must stay equal. The drawable is what a caller of
 * getNaviTurnIconResId gets back. Nothing in the pool reads the description.
 */
package com.alibaba.wow.navigate.ui.view.turnview

import com.alibaba.wow.navigate.R

/**
 * type is unique per entry, but iconResId and description both repeat across entries, so only type
 * can identify an entry.
 */
enum class NaviTurnIconType(val type:Int,val iconResId: Int,val description: String) {

    /**
     * DEFAULT reuses the straight-ahead drawable instead of having one of its own. It is also what
     * NaviTurnIconPool falls back to when a code is unknown.
     */
    DEFAULT(1, R.drawable.ic_nav_turn_icon_type9, "自车图标"),

    //--------------图标类型--------------------------------------------
    LEFT(2, R.drawable.ic_nav_turn_icon_type2, "左转"),
    RIGHT(3, R.drawable.ic_nav_turn_icon_type3, "右转"),
    LEFT_FRONT(4, R.drawable.ic_nav_turn_icon_type4, "左前方"),
    RIGHT_FRONT(5, R.drawable.ic_nav_turn_icon_type5, "右前方"),
    LEFT_BACK(6, R.drawable.ic_nav_turn_icon_type6, "左后方"),
    RIGHT_BACK(7, R.drawable.ic_nav_turn_icon_type7, "右后方"),
    LEFT_TURN_AROUND(8, R.drawable.ic_nav_turn_icon_type8, "左转掉头"),
    STRAIGHT(9, R.drawable.ic_nav_turn_icon_type9, "直行"),
    ARRIVED_WAYPOINT(10, R.drawable.ic_nav_turn_icon_type10, "到达途径点"),
    ENTER_ROUNDABOUT(11, R.drawable.ic_nav_turn_icon_type11, "进入环岛"),
    OUT_ROUNDABOUT(12, R.drawable.ic_nav_turn_icon_type12, "驶出环岛"),
    ARRIVED_SERVICE_AREA(13, R.drawable.ic_nav_turn_icon_type13, "到达服务区"),
    ARRIVED_TOLLGATE(14, R.drawable.ic_nav_turn_icon_type14, "到达收费站"),
    ARRIVED_DESTINATION(15, R.drawable.ic_nav_turn_icon_type15, "到达目的地"),
    ARRIVED_TUNNEL(16, R.drawable.ic_nav_turn_icon_type16, "到达隧道"),
    /**
     * These carry the same labels as ENTER_ROUNDABOUT and OUT_ROUNDABOUT. Only the code and the
     * drawable tell the two pairs apart.
     */
    ENTRY_LEFT_RING(17, R.drawable.ic_nav_turn_icon_type17, "进入环岛"),
    LEAVE_LEFT_RING(18, R.drawable.ic_nav_turn_icon_type18, "驶出环岛"),

    U_TURN_RIGHT(19, R.drawable.ic_nav_turn_icon_type19, "右转掉头"),
    SPECIAL_CONTINUE(20, R.drawable.ic_nav_turn_icon_type20, "顺行"),
    ENTRY_RING_LEFT(21, R.drawable.ic_nav_turn_icon_type21, "绕环岛左转"),
    ENTRY_RING_RIGHT(22, R.drawable.ic_nav_turn_icon_type22, "绕环岛右转"),
    ENTRY_RING_CONTINUE(23, R.drawable.ic_nav_turn_icon_type23, "绕环岛直行"),
    ENTRY_RING_UTURN(24, R.drawable.ic_nav_turn_icon_type24, "绕环岛调头"),
    /**
     * These four repeat the labels of the four ENTRY_RING entries just above, so a lookup by label
     * could not separate the two ring families.
     */
    ENTRY_LEFT_RING_LEFT(25, R.drawable.ic_nav_turn_icon_type25, "绕环岛左转"),
    ENTRY_LEFT_RING_RIGHT(26, R.drawable.ic_nav_turn_icon_type26, "绕环岛右转"),
    ENTRY_LEFT_RING_CONTINUE(27, R.drawable.ic_nav_turn_icon_type27, "绕环岛直行"),
    ENTRY_LEFT_RING_UTURN(28, R.drawable.ic_nav_turn_icon_type28, "绕环岛调头"),

    CROSSWALK(29, R.drawable.ic_nav_turn_icon_type29, "通过人行横道，"),
    OVERPASS(30, R.drawable.ic_nav_turn_icon_type30, "通过过街天桥"),
    UNDERPASS(31, R.drawable.ic_nav_turn_icon_type31, "通过地下通道"),
    SQUARE(32, R.drawable.ic_nav_turn_icon_type32, "通过广场"),
    PARK(33, R.drawable.ic_nav_turn_icon_type33, "通过公园"),
    STAIRCASE(34, R.drawable.ic_nav_turn_icon_type34, "通过扶梯"),
    LIFT(35, R.drawable.ic_nav_turn_icon_type35, "通过直梯"),
    CABLEWAY(36, R.drawable.ic_nav_turn_icon_type36, "通过索道"),
    SKY_CHANNEL(37, R.drawable.ic_nav_turn_icon_type37, "通过空中通道"),
    CHANNEL(38, R.drawable.ic_nav_turn_icon_type38, "通过建筑物穿越通道"),
    WALK_ROAD(39, R.drawable.ic_nav_turn_icon_type39, "通过行人道路"),
    CRUISE_ROUTE(40, R.drawable.ic_nav_turn_icon_type40, "通过游船路线"),
    SIGHTSEEING_BUSLINE(41, R.drawable.ic_nav_turn_icon_type41, "通过观光车路线"),
    SLIDEWAY(42, R.drawable.ic_nav_turn_icon_type42, "通过滑道"),
    LADDER(43, R.drawable.ic_nav_turn_icon_type43, "通过阶梯"),
    SLOPE(44, R.drawable.ic_nav_turn_icon_type44, "通过斜坡"),
    BRIDGE(45, R.drawable.ic_nav_turn_icon_type45, "通过桥"),
    FERRY(46, R.drawable.ic_nav_turn_icon_type46, "通过轮渡"),
    SUBWAY(47, R.drawable.ic_nav_turn_icon_type47, "通过地铁通道"),
    ENTER_BUILDING(48, R.drawable.ic_nav_turn_icon_type48, "进入建筑物"),
    LEAVE_BUILDING(49, R.drawable.ic_nav_turn_icon_type49, "离开建筑物"),
    BY_ELEVATOR(50, R.drawable.ic_nav_turn_icon_type50, "电梯换层"),
    BY_STAIR(51, R.drawable.ic_nav_turn_icon_type51, "楼梯换层"),
    BY_ESCALATOR(52, R.drawable.ic_nav_turn_icon_type52, "扶梯换层"),
    /**
     * Both crossing types reuse the straight drawable, so on screen they look the same as STRAIGHT
     * and DEFAULT.
     */
    LOW_TRAFFIC_CROSS(53, R.drawable.ic_nav_turn_icon_type9, "通过红绿灯路口"),
    LOW_CROSS(54, R.drawable.ic_nav_turn_icon_type9, "通过普通路口"),

    /**
     * Codes jump from 54 to 65 here. 55 through 64 are assigned neither in this enum nor in the
     * pool's map.
     */
    MERGE_LEFT(65, R.drawable.ic_nav_turn_icon_type65, "靠左"),
    MERGE_RIGHT(66, R.drawable.ic_nav_turn_icon_type66, "靠右"),

}
