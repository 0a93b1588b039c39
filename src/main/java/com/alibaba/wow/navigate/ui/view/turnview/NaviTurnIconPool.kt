/*
 * Translates integer turn codes into NaviTurnIconType entries and their drawable ids through one
 * fixed lookup table. Both lookups read the same map, so they agree on which codes are known. They
 * differ only on unknown codes: the entry lookup yields null, while the resource lookup falls back
 * to the DEFAULT drawable. The map is a read-only val that never changes after the object is
 * initialized, so calls need no ordering.
 */
package com.alibaba.wow.navigate.ui.view.turnview

object NaviTurnIconPool {
    /**
     * Keys are written by hand and each equals that entry's own type value. Codes 55 through 64,
     * and anything below 1 or above 66, have no key. A new enum entry cannot be reached from
     * either lookup until a matching pair is added here as well.
     */
    private val type2NaviTurnIconType: Map<Int, NaviTurnIconType> = mapOf(
        1 to NaviTurnIconType.DEFAULT,
        2 to NaviTurnIconType.LEFT,
        3 to NaviTurnIconType.RIGHT,
        4 to NaviTurnIconType.LEFT_FRONT,
        5 to NaviTurnIconType.RIGHT_FRONT,
        6 to NaviTurnIconType.LEFT_BACK,
        7 to NaviTurnIconType.RIGHT_BACK,
        8 to NaviTurnIconType.LEFT_TURN_AROUND,
        9 to NaviTurnIconType.STRAIGHT,
        10 to NaviTurnIconType.ARRIVED_WAYPOINT,
        11 to NaviTurnIconType.ENTER_ROUNDABOUT,
        12 to NaviTurnIconType.OUT_ROUNDABOUT,
        13 to NaviTurnIconType.ARRIVED_SERVICE_AREA,
        14 to NaviTurnIconType.ARRIVED_TOLLGATE,
        15 to NaviTurnIconType.ARRIVED_DESTINATION,
        16 to NaviTurnIconType.ARRIVED_TUNNEL,
        17 to NaviTurnIconType.ENTRY_LEFT_RING,
        18 to NaviTurnIconType.LEAVE_LEFT_RING,
        19 to NaviTurnIconType.U_TURN_RIGHT,
        20 to NaviTurnIconType.SPECIAL_CONTINUE,
        21 to NaviTurnIconType.ENTRY_RING_LEFT,
        22 to NaviTurnIconType.ENTRY_RING_RIGHT,
        23 to NaviTurnIconType.ENTRY_RING_CONTINUE,
        24 to NaviTurnIconType.ENTRY_RING_UTURN,
        25 to NaviTurnIconType.ENTRY_LEFT_RING_LEFT,
        26 to NaviTurnIconType.ENTRY_LEFT_RING_RIGHT,
        27 to NaviTurnIconType.ENTRY_LEFT_RING_CONTINUE,
        28 to NaviTurnIconType.ENTRY_LEFT_RING_UTURN,
        29 to NaviTurnIconType.CROSSWALK,
        30 to NaviTurnIconType.OVERPASS,
        31 to NaviTurnIconType.UNDERPASS,
        32 to NaviTurnIconType.SQUARE,
        33 to NaviTurnIconType.PARK,
        34 to NaviTurnIconType.STAIRCASE,
        35 to NaviTurnIconType.LIFT,
        36 to NaviTurnIconType.CABLEWAY,
        37 to NaviTurnIconType.SKY_CHANNEL,
        38 to NaviTurnIconType.CHANNEL,
        39 to NaviTurnIconType.WALK_ROAD,
        40 to NaviTurnIconType.CRUISE_ROUTE,
        41 to NaviTurnIconType.SIGHTSEEING_BUSLINE,
        42 to NaviTurnIconType.SLIDEWAY,
        43 to NaviTurnIconType.LADDER,
        44 to NaviTurnIconType.SLOPE,
        45 to NaviTurnIconType.BRIDGE,
        46 to NaviTurnIconType.FERRY,
        47 to NaviTurnIconType.SUBWAY,
        48 to NaviTurnIconType.ENTER_BUILDING,
        49 to NaviTurnIconType.LEAVE_BUILDING,
        50 to NaviTurnIconType.BY_ELEVATOR,
        51 to NaviTurnIconType.BY_STAIR,
        52 to NaviTurnIconType.BY_ESCALATOR,
        53 to NaviTurnIconType.LOW_TRAFFIC_CROSS,
        54 to NaviTurnIconType.LOW_CROSS,
        65 to NaviTurnIconType.MERGE_LEFT,
        66 to NaviTurnIconType.MERGE_RIGHT,
    )

    /**
     * 根据转向类型获取转向图标枚举
     */
    fun getNaviTurnIconEntry(turnType: Int): NaviTurnIconType? {
        // Returns null for any unmapped code, such as 60 or 0, and leaves the caller to choose a
        // fallback.
        return type2NaviTurnIconType[turnType]
    }

    /**
     * 根据转向类型获取转向图标资源Id
     */
    fun getNaviTurnIconResId(turnType: Int): Int {
        // Never fails on an unknown code. For 60 the map gives null, so the elvis takes
        // DEFAULT.iconResId. That is the same ic_nav_turn_icon_type9 drawable that STRAIGHT uses,
        // so an unknown turn is drawn like going straight.
        return type2NaviTurnIconType[turnType]?.iconResId ?: NaviTurnIconType.DEFAULT.iconResId
    }
}
