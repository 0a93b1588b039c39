/*
 * Event with a caller-chosen code, the fixed tag EVENT_NAME and an optional payload that defaults
 * to null.
 */
package com.tencent.qqmusic.openapisdk.business_common.event.event

import com.tencent.qqmusic.openapisdk.business_common.event.BaseBusinessEvent

/**
 * isPublic defaults to true and is passed straight to the base constructor.
 */
class LogEvent(private val eventCode: Int, override val data: Any? = null, isPublic: Boolean = true) :
    BaseBusinessEvent(isPublic) {
    companion object {
        const val EVENT_NAME = "LogEvent"
        const val CODE_3000 = 3000  // 落盘

        const val CODE_40001 = 40001 // 音质测试开关变化
    }

    override val code: Int
        get() = eventCode

    override val tag: String
        get() = EVENT_NAME

}
