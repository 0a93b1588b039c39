package com.alibaba.wow.livetalk.utils

import com.alibaba.wow.baseutil.utils.LogUtils

/**
 * Live-talk log: each line carries the trace id of the current live-talk request, so the lines of
 * one request can be found together; the id also goes to ReportSls for its events.
 */
object TraceLog {
    @Volatile
    private var traceId: String? = null

    fun setTraceId(id: String?) {
        traceId = id
        if (id != null) {
            ReportSls.setTraceId(id)
        }
    }

    private fun format(msg: String): String = traceId?.let { "[$it] $msg" } ?: msg

    fun d(tag: String, msg: String) = LogUtils.d(tag, format(msg))

    fun i(tag: String, msg: String) = LogUtils.i(tag, format(msg))

    fun w(tag: String, msg: String) = LogUtils.w(tag, format(msg))

    fun e(tag: String, msg: String) = LogUtils.e(tag, format(msg))
}
