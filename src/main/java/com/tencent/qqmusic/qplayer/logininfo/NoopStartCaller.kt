/*
 * Implementers supply traceId; createTraceId draws a fresh 128-bit id from the default
 * IdGenerator.
 */
package com.tencent.qqmusic.qplayer.logininfo

import com.tencent.qqmusic.insight.utils.IdGenerator

internal interface NoopStartCaller {

    fun createTraceId(): String = IdGenerator.getDefault().generate128BitId()

    val traceId: String
}
