package com.alibaba.wow.navigate.data

import com.alibaba.wow.navigate.constant.NavigateRouteUrl
import com.alibaba.wow.navigate.utils.HomeCardEventMessager

/**
 * The navigation card shown on the home page, one per state. All share one business id, so
 * adding one replaces the card shown before and deleting any of them clears it.
 */
enum class NavigateCardState(
    val title: String,
    val titleMini: String,
    val targetPageRouterID: String,
    val extraInfo: String = ""
) {
    NOTHING("", "", ""),
    GAODE_AUTH("授权高德地图，开启眼镜导航", "授权高德", NavigateRouteUrl.GAODE_APP_AUTH_PAGE),
    GAODE_NAVI("高德地图导航中", "导航中", NavigateRouteUrl.NAVIGATE_PAGE),
    GAODE_NAVI_AND_PROJECTION("高德地图导航中，可投屏到眼镜", "导航中", NavigateRouteUrl.REQUEST_AMAP_PROJECTION_DIALOG),
    NAVI("导航中", "导航中", NavigateRouteUrl.NAVIGATE_PAGE);

    val businessId: Int get() = NAVIGATE_CARD_BUSINESS_ID
    val icon: String get() = GAODE_APP_ICON

    fun add() = HomeCardEventMessager.sendAddEvent(this)

    fun update() = HomeCardEventMessager.sendUpdateEvent(this)

    fun delete() = HomeCardEventMessager.sendDeleteEvent(this)
}
