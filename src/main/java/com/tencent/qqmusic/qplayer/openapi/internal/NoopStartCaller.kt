/*
 * Supplies a trace id, by default a new 128-bit id from IdGenerator's default instance.
 */
package com.tencent.qqmusic.qplayer.openapi.internal

import com.tencent.qqmusic.insight.utils.IdGenerator

interface NoopStartCaller {

    val traceId: String

    fun createTraceId(): String {
        return IdGenerator.getDefault().generate128BitId()
    }
}
