/*
 * Gates guarded calls by a RequestType. Every invocation is counted and its tags are logged as
 * JSON. WowAdvice.isAllowed then decides whether the real block runs; if it does not, a block
 * count is raised and the fallback takes its place, or nothing does in executeVoid. Proxies keep
 * one wrapper per type and pass in a tag map. The wrapper adds the running invoke count to that
 * map and, when recordRequestChain is set, the caller chain from StackTracer.
 */
package com.alibaba.wow.advice.utils

import com.alibaba.fastjson.JSON
import com.alibaba.wow.advice.WowAdvice
import com.alibaba.wow.advice.data.RequestType
import com.alibaba.wow.advice.utils.AdviceConstants.INVOKE_COUNT_KEY
import com.alibaba.wow.advice.utils.AdviceConstants.REQUEST_CHAIN_KEY

class AdviceWrapper(
    private val type: RequestType,
    private val recordRequestChain: Boolean = false
) {

    private val typeName = type.name

    /**
     * The invoke count is raised before the allow check, so blocked calls are counted too.
     * Exceptions thrown by proceedBlock reach the caller.
     */
    fun <T> execute(proceedBlock: () -> T, fallbackBlock: () -> T, tags: MutableMap<String, Any>?): T {
        // The caller's map is changed in place, so the added keys stay visible to it.
        val params = tags ?: mutableMapOf()
        params[INVOKE_COUNT_KEY] = AdviceStatistics.incrementInvokeCount(type)
        if (recordRequestChain) {
            params[REQUEST_CHAIN_KEY] = StackTracer.getCallChain()
        }
        // Failures while logging are caught and logged, so they do not stop the guarded call.
        runCatching {
            val logParams = mutableMapOf<String, String>()
            // Values are turned into strings first, so the JSON holds only strings; a WifiManager
            // caller, for example, appears as its toString.
            params.forEach {
                logParams[it.key] = it.value.toString()
            }
            val paramsJson = JSON.toJSONString(logParams)
            AdviceLog.info(typeName, paramsJson)
        }.onFailure {
            AdviceLog.error(typeName, "log error: ${it.message}")
        }
        // 限制操作
        val result = if (WowAdvice.isAllowed(type)) {
            proceedBlock()
        } else {
            // Example: the third call of a type that is denied logs invoke count 3 and, if it is
            // the first denial, block count 1.
            val count = AdviceStatistics.incrementBlockCount(type)
            AdviceLog.error(
                typeName,
                "request is canceled by GLOBAL ADVICE, block count: $count, invoke chain: ${StackTracer.getCallChain()}"
            )
            fallbackBlock()
        }
        return result
    }

    /**
     * Follows the same steps as execute but returns no result and has no fallback, so a denied
     * call does nothing after it is logged.
     */
    fun executeVoid(proceedBlock: () -> Unit, tags: MutableMap<String, Any>?) {
        val params = tags ?: mutableMapOf()
        params[INVOKE_COUNT_KEY] = AdviceStatistics.incrementInvokeCount(type)
        if (recordRequestChain) {
            params[REQUEST_CHAIN_KEY] = StackTracer.getCallChain()
        }
        runCatching {
            val logParams = mutableMapOf<String, String>()
            params.forEach {
                logParams[it.key] = it.value.toString()
            }
            val paramsJson = JSON.toJSONString(logParams)
            AdviceLog.info(typeName, paramsJson)
        }.onFailure {
            AdviceLog.error(typeName, "log error: ${it.message}")
        }
        // 限制操作
        if (WowAdvice.isAllowed(type)) {
            proceedBlock()
        } else {
            val count = AdviceStatistics.incrementBlockCount(type)
            AdviceLog.error(
                typeName,
                "request is canceled by GLOBAL ADVICE, block count: $count, invoke chain: ${StackTracer.getCallChain()}"
            )
        }
    }

}
