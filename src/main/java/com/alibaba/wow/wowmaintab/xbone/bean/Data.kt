/*
 * Holds a nullable DataX list alongside metaNames, remain and size values, all nullable.
 */
package com.alibaba.wow.wowmaintab.xbone.bean

import androidx.annotation.Keep

@Keep
data class Data(
    val datas: List<DataX>?,
    val metaNames: List<Any>?,
    val remain: String?,
    val size: String?
)
