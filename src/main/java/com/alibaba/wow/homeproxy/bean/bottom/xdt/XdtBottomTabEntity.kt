/*
 * Tab entity pairing an optional Widget and Data payload with its title and sort type, all
 * nullable.
 */
package com.alibaba.wow.homeproxy.bean.bottom.xdt

data class XdtBottomTabEntity(
    val id: Int?,
    val name: String?,
    val type: String?,
    val widget: Widget?,
    val title: String?,
    val sortType: String?,
    val data: Data?,
)
