/*
 * Describes a widget by ids, name, type and key, plus optional ExtMap title colours.
 */
package com.alibaba.wow.homeproxy.bean.bottom.xdt

data class Widget(
    val id: Int?,
    val originId: Int?,
    val name: String?,
    val type: String?,
    val widgetKey: String?,
    val extMap: ExtMap?,
)
