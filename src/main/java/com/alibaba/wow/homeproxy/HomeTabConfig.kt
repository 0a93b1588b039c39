package com.alibaba.wow.homeproxy

import com.alibaba.wow.baseutil.utils.DPUtil
import com.alibaba.wow.homeproxy.bean.bottom.BottomTabBarItemBean
import com.alibaba.wow.homeproxy.bean.bottom.BottomTabBarListBean

/**
 * 首页底部 Tab 配置管理
 */
object HomeTabConfig {
    /**
     * Tab 高度
     */
    @JvmField
    val tabBarHeight = DPUtil.dp2px(62f)

    /**
     * 底部 Tab 缓存 Key
     */
    const val tabBarCacheKey = "home_tab_bar_cache"

    /**
     * 缓存名称
     */
    const val CACHE_NAME = "Home-Cache"

    /**
     * 默认的四个 Tab 页
     */
    private val tabs =
        listOf(
            BottomTabBarItemBean(
                "WOW_HOME",
                "首页",
                "https://assets.example/m9me9n2y/d902c301-6229-4110-b3bb-b256c379a6ef.png",
                "https://assets.example/m9me9n2y/d902c301-6229-4110-b3bb-b256c379a6ef.png",
                "/home/main_tab",
                "#4C515F",
                "#181D2E",
            ),
            BottomTabBarItemBean(
                "WOW_ALBUM",
                "相册",
                "https://assets.example/m9me8psf/dda04e4e-2c4b-435c-99ed-9c9a0b88f029.png",
                "https://assets.example/m9me8psf/dda04e4e-2c4b-435c-99ed-9c9a0b88f029.png",
                "wowai://flutter/wow_album_page",
                "#4C515F",
                "#181D2E",
            ),
            BottomTabBarItemBean(
                "WOW_DIALOGUE",
                "千问",
                "https://assets.example/m9me7agb/9996b988-9310-46ed-8514-9db74332d65d.png",
                "https://assets.example/m9me7agb/9996b988-9310-46ed-8514-9db74332d65d.png",
                "https://pages.example/uniapp/talk/index",
                "#4C515F",
                "#181D2E",
            ),
            BottomTabBarItemBean(
                "WOW_MINE",
                "我的",
                "https://assets.example/m9me63t7/2ab4dbca-0cdb-42db-8674-1734ba69a2dc.png",
                "https://assets.example/m9me63t7/2ab4dbca-0cdb-42db-8674-1734ba69a2dc.png",
                "wowai://flutter/mine",
                "#4C515F",
                "#181D2E",
            ),
        )

    /**
     * 创建默认的 Tab 列表
     */
    fun createTabBarList(): BottomTabBarListBean = BottomTabBarListBean(tabs)
}
