/*
 * Tab bar record whose nullable children list holds XdtBottomTabItem entries; any field may be
 * null.
 */
package com.alibaba.wow.homeproxy.bean.bottom.xdt

data class XdtBottomTabBar(
    val id: Int?,
    val name: String?,
    val type: String?,
    val title: String?,
    val bundleCode: String?,
    val children: List<XdtBottomTabItem>?,
)
