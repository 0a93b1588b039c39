package com.alibaba.wow.homeproxy.repository

import com.alibaba.wow.homeproxy.bean.bottom.BottomTabBarListBean

interface BottomTabBarRepository {

    /**
     * Parameters of the mtop data-load request: bizCode carries pageName and sceneId carries the
     * fixed scene value.
     */
    companion object {
        const val sceneIdKey = "sceneId"
        const val sceneIdValue = "429058"
        const val extKey = "ext"
        const val bizCodeKey = "bizCode"
        const val pageName = "app_new_tab_page"
        /**
         * Sent under the ext key as a raw JSON string, not as a nested object.
         */
        const val extValue = "{\"productCode\":\"wow_app\"}"
        const val apiName = "mtop.alibaba.genie.wow.dataloadservice.load"
    }

    /**
     * 请求 mtop 接口，获取服务端最新的 bottom tab bar
     */
    suspend fun fetchServerBottomTabBar(): BottomTabBarListBean

    /**
     * 获取本地的 bottom tab bar
     * @return
     * 1. 如果本地没有缓存，则读取本地兜底配置
     * 2. 如果本地有缓存，那么认为是可用的，返回缓存的值
     */
    fun getLocalBottomTabBar(): BottomTabBarListBean

    /**
     * 存储服务端的 bottom tab bar
     */
    fun saveLocalBottomTabBar(result: String)

    /**
     * 验证传递的 bottom tab bar 数据是否可用
     * @param bottomTabBarListBean 传递的数据
     * @return true: 可用，false: 不可用
     */
    fun isValid(bottomTabBarListBean: BottomTabBarListBean?): Boolean

    /**
     * 验证新拉取的数据是否与本地缓存不一致
     * @param cache 本地缓存
     * @param server 服务端数据
     */
    fun isChanged(cache: BottomTabBarListBean, server: BottomTabBarListBean): Boolean
}
