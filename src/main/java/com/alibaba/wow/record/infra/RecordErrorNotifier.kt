/*
 * Turns recording errors into a GMA command. Each report builds a RecordException, logs its
 * message, and sends an error-page request carrying the exception's data map through RuntimeAPI.
 */
package com.alibaba.wow.record.infra

import com.alibaba.fastjson.JSON
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.record.domain.model.RecordException
import com.taobao.tao.log.TLog

private const val TAG = "AIRecord"

/**
 * 错误报告器
 */
object RecordErrorNotifier {
    /**
     * 报告一个错误
     * @param code 错误码
     * @param msg 错误提示
     */
    @JvmStatic
    @JvmOverloads
    fun reportError(code: Int, msg: String) {
        // Behaves the same as reportErrorWithTips with tips left null.
        reportErrorWithTips(code, msg)
    }

    /**
     * 报告一个错误，同时带上提示信息
     * @param code 错误码
     * @param msg 错误提示，会在界面上显示
     * @param tips 提示信息
     */
    @JvmStatic
    @JvmOverloads
    fun reportErrorWithTips(code: Int, msg: String, tips: String? = null) {
        val ex = RecordException(code, msg, tips)
        sendErrorCommand(ex)
    }

    /**
     * 通过GMA通知到端测
     */
    @JvmStatic
    private fun sendErrorCommand(e: RecordException) {
        TLog.loge(TAG, "Result", e.message)
        // Namespace, command and requestType are fixed values. The payload is the JSON of
        // pageType, uri and the exception's data map.
        val gma = CommandInfo<Byte>()
        gma.namespace = 0x0D
        gma.command = 0x01
        val data = mapOf(
            "pageType" to "SCHEME_AIRECORD_ERROR",
            "data" to e.makeDataMap(),
            "uri" to "airecord://error"
        )
        gma.data = JSON.toJSONString(data)
        gma.requestType = 2
        // No callback is passed, so the sender learns nothing about delivery.
        RuntimeAPI.sendGMACommand(gma, null)
    }
}
