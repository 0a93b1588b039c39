package com.tencent.qqmusic.sdkmethodmonitor.data

/**
 * 规定数据格式
 */
data class MethodCallData(
    var dataType: Int,
    var className: String?,
    var methodName: String?,
    var params: Array<out Any?>?,
    var returnObject: Any?,
    var duration: Long?,
    var threadId: Long?,
    var callTime: Long?,
    var methodID: Long?,
)
