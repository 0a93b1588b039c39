/*
 * Describes one widget by ids, name, type, key and version, all kept as nullable strings.
 */
package com.alibaba.wow.wowmaintab.xbone.bean

import androidx.annotation.Keep

@Keep
data class Widget(
    val id: String?,
    val name: String?,
    val originId: String?,
    val  // 类型
        type: String?,
    val  // 模板类型标识
        widgetKey: String?,
    val  // widget具体版本
        widgetVersion: String?
)
