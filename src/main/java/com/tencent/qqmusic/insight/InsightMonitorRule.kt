package com.tencent.qqmusic.insight

import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

/**
 * Which monitored methods are left out of the cost-time check, and how a call's success is judged.
 */
open class InsightMonitorRule(private val ignored: List<String> = emptyList()) {

    /**
     * "ClassName/methodName" entries skipped by the cost-time check.
     */
    open fun ignoreMethods(): List<String> = ignored

    /**
     * True or false when this rule decides a call's success; null leaves it to the return value.
     */
    open fun judgeSuccess(data: MethodCallData): Boolean? {
        val result = data.returnObject
        return if (result is Throwable) false else null
    }
}
