/*
 * Builds the route strings that open navigation pages and services. Fixed constants use the wowai
 * scheme, and one builder adds a pageType query taken from MapPageType. The H5 page URLs choose
 * their host from the app's environment mode each time they are read. Because those are getters
 * and not constants, a changed environment shows up on the next read, but they cannot be used
 * where a compile-time constant is required.
 */
package com.alibaba.wow.navigate.constant

import com.alibaba.wow.baseutil.app.IAppInfo
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.navigate.ui.fragment.MapPageType

object NavigateRouteUrl {

    /**
     * Every const route below inserts this scheme at compile time, so changing it changes all of
     * them.
     */
    const val ROUTE_SCHEME = "wowai"

    /**
     * 请求投屏页面
     */
    const val REQUEST_PROJECTION_SCREEN_PAGE =
        "$ROUTE_SCHEME://navigate_middle?type=request_projection_screen"

    /**
     * 高德地图侧授权页面
     */
    const val GAODE_APP_AUTH_PAGE =
        "$ROUTE_SCHEME://navigate_middle?type=gaode_app_auth"

    /**
     * 高德投屏弹窗
     */
    const val REQUEST_AMAP_PROJECTION_DIALOG =
        "$ROUTE_SCHEME://navigate_middle?type=amap_projection_dialog"

    /**
     * 导航中转页
     */
    const val NAVIGATE_MIDDLE_PAGE =
        "$ROUTE_SCHEME://navigate_middle"

    /**
     * 导航测试页面
     */
    const val NAVIGATE_TEST_PAGE =
        "$ROUTE_SCHEME://navigate_test"

    /**
     * 导航页面
     */
    const val NAVIGATE_PAGE =
        "$ROUTE_SCHEME://amap/home"

    /**
     * 导航服务
     */
    const val NAVIGATE_SERVICE =
        "$ROUTE_SCHEME://navigate_service"

    fun getRouteUrlByPageType(pageType: MapPageType): String {
        // pageType.value is inserted as it is, with no URL encoding.
        return "$ROUTE_SCHEME://amap/home?pageType=${pageType.value}"
    }

    /**
     * 模拟导航切换页
     */
    const val EMULATE_NAVIGATION_SWITCH_PAGE =
        "$ROUTE_SCHEME://emulate_navigation_switch"

    /**
     * Only ONLINE selects the production host; every other mode uses the pre host.
     */
    val h5UrlPrefixByEnvironment
        get() = if (WowApp.getEnvMode() == IAppInfo.EnvMode.ONLINE)
            "https://pages-fast.m.taobao.com"
        else
            "https://pre-pages-fast.m.taobao.com"

    /**
     * 搜索地址页
     */
    val USUAL_ADDRESS_PAGE
        get() = "$h5UrlPrefixByEnvironment/wow/z/uniapp/1100350/wow-h5/wow-navigation/index?x-ssr=true" +
                "&uniapp_mode=rapid&_ali_nav_bar_=false" +
                "&fcc_match_query=searchKey"


    /**
     * Uses the same environment host as the address pages but a different path, and the page is
     * chosen by the pageId query.
     */
    val SETTING_PAGE
        get() = "$h5UrlPrefixByEnvironment/wow/z/uniapp/1100330/wow-h5/dynamic-page-builder/index?_ali_nav_bar_=false&x-ssr=true&pageId=14"

    /**
     * 搜索添加家的地址页
     */
    val USUAL_ADDRESS_ADD_HOME_PAGE
        get() = "$h5UrlPrefixByEnvironment/wow/z/uniapp/1100350/wow-h5/wow-navigation/index?x-ssr=true" +
                "&uniapp_mode=rapid&_ali_nav_bar_=false" +
                "&fcc_match_query=searchKey&searchKey=home"

    /**
     * 搜索添加公司的地址页
     */
    val USUAL_ADDRESS_ADD_COMPANY_PAGE
        get() = "$h5UrlPrefixByEnvironment/wow/z/uniapp/1100350/wow-h5/wow-navigation/index?x-ssr=true" +
                "&uniapp_mode=rapid&_ali_nav_bar_=false" +
                "&fcc_match_query=searchKey&searchKey=company"

    /**
     * 搜索添加收藏夹地址页
     */
    val USUAL_ADDRESS_ADD_COLLECTION_PAGE
        get() = "$h5UrlPrefixByEnvironment/wow/z/uniapp/1100350/wow-h5/wow-navigation/index?x-ssr=true" +
                "&uniapp_mode=rapid&_ali_nav_bar_=false" +
                "&fcc_match_query=searchKey&searchKey=collect"
}
