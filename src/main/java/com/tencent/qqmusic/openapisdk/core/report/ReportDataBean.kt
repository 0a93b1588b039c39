/*
 * Holds one report record: an action id and optional song identifiers fixed at construction, plus
 * mutable typed slots and a free-form extras map filled in after creation.
 */
package com.tencent.qqmusic.openapisdk.core.report

import androidx.annotation.Keep

@Keep
data class ReportDataBean constructor(
    val actionId: Long,
    val songMid: String? = "",
    val songId: Long? = 0,
) {
    //AB测试名称
    var abt: String? = null
    //扩展信息1
    var int1: Int? = null
    //扩展信息2
    var int2: Int? = null
    //扩展信息3
    var int3: Int? = null
    //扩展信息4
    var int4: Int? = null
    //扩展信息5
    var int5: Int? = null
    //扩展信息1
    var str1: String? = null
    //扩展信息2
    var str2: String? = null
    //扩展信息3
    var str3: String? = null
    //扩展信息4
    var str4: String? = null
    //扩展信息5
    var str5: String? = null
    //数据追踪字段
    var trace: String? = null
    //扩展字段
    var ext: String = ""
    //普通扩展字段
    val extra: MutableMap<String, Any> = linkedMapOf()

    /**
     * Overwrites any earlier value under the same key, while the linked map keeps the order in
     * which keys were first inserted.
     */
    fun addExtra(key: String, value: Any) {
        extra[key] = value
    }
}
