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
     * Exceptions thrown by block reach the caller.
     */
    fun <T> execute(block: () -> T, onReject: () -> T, params: MutableMap<String, Any>): T {
        // This writes into the caller's map, so that map is changed after the call.
        params[INVOKE_COUNT_KEY] = AdviceStatistics.incrementInvokeCount(type)
        if (recordRequestChain) {
            params[REQUEST_CHAIN_KEY] = StackTracer.getCallChain()
        }
        // A failure while building the log is caught here, so it never stops the call itself.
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
        val result = if (WowAdvice.isAllowed(type)) {
            block()
        } else {
            val count = AdviceStatistics.incrementBlockCount(type)
            AdviceLog.error(
                typeName,
                "request is canceled by GLOBAL ADVICE, block count: $count, invoke chain: ${StackTracer.getCallChain()}"
            )
            onReject()
        }
        return result
    }

    fun executeVoid(block: () -> Unit, params: MutableMap<String, Any>) {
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
            block()
        } else {
            val count = AdviceStatistics.incrementBlockCount(type)
            AdviceLog.error(
                typeName,
                "request is canceled by GLOBAL ADVICE, block count: $count, invoke chain: ${StackTracer.getCallChain()}"
            )
        }
    }

}
