package com.alibaba.wow.oneservice.protocol.accs

/**
 * ACCS 长连接下发的消息体数据格式规范
 */
data class WowAccsData(
    val type: String,
    val dataId: String = "",
    val data: Map<String, Any> = mapOf()
)
