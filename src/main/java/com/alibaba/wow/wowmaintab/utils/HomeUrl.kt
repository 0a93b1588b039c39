/*
 * Holds the route strings for home-tab destinations and maps each UrlTypeEnum value to one of
 * them. Each route is either an https web page or a custom-scheme in-app route. The private routes
 * are reached only through getUrl. The Wi-Fi manager, add-device and teaching routes are public,
 * so they can be used directly.
 */
package com.alibaba.wow.wowmaintab.utils

object HomeUrl {
    private const val MESSAGE_CENTER_URL =
        "https://pages-fast.m.taobao.com/wow/z/uniapp/1100325/wow-h5/message-center/home?_ali_nav_bar_=false&uniapp_mode=rapid&x-ssr=true"
    private const val SEARCH_URL =
        "https://pages-fast.m.taobao.com/wow/z/uniapp/1100965/wow-h5/wow-search/Home?x-ssr=true&_ali_nav_bar_=false"
    private const val OTA_URL =
        "https://pages-fast.m.taobao.com/wow/z/uniapp/1100327/wow-h5/wao-ota/home?_ali_nav_bar_=false"
    private const val OS_UPGRADE_URL =
        "https://pages-fast.m.taobao.com/wow/z/uniapp/1100327/wow-h5/wao-ota/update-details?_ali_nav_bar_=false"
    private const val APP_UPGRADE_URL = "wowai://flutter/app_update?opaque=false"
    /**
     * Ends with an empty docId parameter, so any text appended to this string becomes the docId
     * value; getUrl returns the string as is.
     */
    private const val TELEPROMPTER_URL =
        "https://pages-fast.m.taobao.com/wow/z/uniapp/1100306/wow-h5/wow-teleprompter/player?x-ssr=true&uniapp_mode=rapid&_ali_nav_bar_=false&uniapp_version=0.0.3&fcc_match_query=isPlaying&isPlaying=true&docId="
    private const val TRANSLATE_URL =
        "https://pages-fast.m.taobao.com/wow/z/uniapp/1100385/wow-h5/wow-translation/translateRecord?x-ssr=true&uniapp_mode=rapid&_ali_nav_bar_=false"
    private const val ACCOUNT_AUTHORIZATION_URL =
        "https://pages-fast.m.taobao.com/wow/z/uniapp/1100295/wow-h5/account-and-safety/thirdPartyAccountList?_ali_nav_bar_=false&fcc_match_query=sceneCode&sceneCode=quark_account_binding_guide&x-ssr=true"
    private const val RECORDING_LIST_URL = "wowai://flutter/recording_list"
    /**
     * Public and not among getUrl's mappings, so callers reference it directly.
     */
    const val WIFI_MANAGER_URL = "wowai://flutter/wow_glass_wifi/wifi/manager?source=wowhome_taskCard"
    /**
     * Public, and also returned by getUrl for ADD_DEVICE.
     */
    const val ADD_DEVICE_URL = "wowai://gma_manual_add"
    /**
     * Public and not returned by getUrl.
     */
    const val TEACHING_URL =
        "https://pages-fast.m.taobao.com/wow/z/uniapp/1100484/wow-h5/new-teaching/Instructions?x-ssr=true&uniapp_mode=rapid&_ali_nav_bar_=false"

    fun getUrl(urlType: UrlTypeEnum): String {
        // Because this when is used as an expression with no else branch, it must cover every
        // UrlTypeEnum value; adding a value fails to compile until it is mapped here.
        return when(urlType) {
            UrlTypeEnum.MSG -> MESSAGE_CENTER_URL
            UrlTypeEnum.SEARCH -> SEARCH_URL
            UrlTypeEnum.ADD_DEVICE -> ADD_DEVICE_URL
            UrlTypeEnum.ROUTE_OTA -> OTA_URL
            UrlTypeEnum.ROUTE_OS_UPGRADE -> OS_UPGRADE_URL
            UrlTypeEnum.ROUTE_APP_UPGRADE -> APP_UPGRADE_URL
            UrlTypeEnum.TELEPROMPTER -> TELEPROMPTER_URL
            UrlTypeEnum.TRANSLATE -> TRANSLATE_URL
            UrlTypeEnum.ACCOUNT_AUTHORIZATION -> ACCOUNT_AUTHORIZATION_URL
            UrlTypeEnum.EVENT_VOICE_RECORD -> RECORDING_LIST_URL
        }
    }
}
