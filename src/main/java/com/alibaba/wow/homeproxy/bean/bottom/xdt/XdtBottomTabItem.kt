/*
 * Holds one bottom tab entry with optional identifiers, a template and child entities.
 */
package com.alibaba.wow.homeproxy.bean.bottom.xdt

data class XdtBottomTabItem(
    val id: Int?,
    val name: String?,
    val cardName: String?,
    val type: String?,
    val templateId: Int?,
    val children: List<XdtBottomTabEntity>?
)
