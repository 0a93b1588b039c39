package com.alibaba.wow.wowmaintab.utils

/**
 * The pages the home tab opens; HomeUrl.getUrl maps each to its address.
 */
enum class UrlTypeEnum {
    MSG,
    SEARCH,
    ADD_DEVICE,
    ROUTE_OTA,
    ROUTE_OS_UPGRADE,
    ROUTE_APP_UPGRADE,
    TELEPROMPTER,
    TRANSLATE,
    ACCOUNT_AUTHORIZATION,
    EVENT_VOICE_RECORD
}

fun getUrl(urlType: UrlTypeEnum): String = HomeUrl.getUrl(urlType)
