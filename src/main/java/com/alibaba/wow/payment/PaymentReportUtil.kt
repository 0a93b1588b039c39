/*
 * Builds analytics events for payment steps and sends them through the RemoteLogService looked up
 * from OService, always under the module name WowPayment. Each report method packs its arguments
 * into a mutable map with fixed keys and calls sendEvent. The pay-finished and scan-result reports
 * turn a JSON object into a map and add durationMs. Gateway commands and TTS text go to
 * AntAiReportUtil instead, with the same module name.
 */
package com.alibaba.wow.payment

import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.commonservice.RemoteLogService
import com.alibaba.wow.oneservice.core.utils.ConvertUtil
import com.alibaba.wow.payment.antAiServices.AntAiReportUtil
import com.alibaba.wow.router.OService
import org.json.JSONObject

object PaymentReportUtil {

    private const val moduleName = "WowPayment"
    private val TAG = "PaymentReportUtil"

    @JvmStatic
    fun sendEvent(event: String, args: Map<String, Any?> = mutableMapOf()) {
        // The service is looked up again on every event, not cached.
        val remoteLogService = OService.getService(RemoteLogService::class.java)
        remoteLogService.send(moduleName, event, args)
    }

    @JvmStatic
    fun reportStartBind(canOpenAlipayAPP: Boolean) {
        val args = mutableMapOf<String, Any?>(
            "canOpenAlipayAPP" to canOpenAlipayAPP
        )
        sendEvent("StartBind", args)
    }

    @JvmStatic
    fun reportStartPay(tid: String, initAsr: String, requestId: String) {
        val args = mutableMapOf<String, Any?>(
            "tid" to tid,
            "initAsr" to initAsr,
            "requestId" to requestId
        )
        sendEvent("StartPay", args)
    }

    @JvmStatic
    fun reportBindResult(isBinded: Boolean, durationMs: Long, errorCode: String?) {
        val args = mutableMapOf<String, Any?>(
            "success" to isBinded,
            "errorCode" to (errorCode ?: ""),
            "durationMs" to durationMs
        )
        sendEvent("BindResult", args)
    }

    @JvmStatic
    fun reportGetBindStatus() {
        val args = mutableMapOf<String, Any?>(
            "needCloudStatus" to true
        )
        sendEvent("GetBindStatus", args)
    }

    @JvmStatic
    fun reportBindStatusResult(isBinded: Boolean, durationMs: Long, extInfo: Map<String, Any?>?) {
        val args = mutableMapOf<String, Any?>(
            "isBinded" to isBinded
        )
        // extInfo is nested as one value rather than merged, and its key is left out entirely when
        // it is null.
        if (extInfo != null) {
            args["extInfo"] = extInfo
        }
        args["durationMs"] = durationMs
        sendEvent("GetBindStatusResult", args)
    }

    @JvmStatic
    fun reportOpenAlipayApp(durationMs: Long, token: String, scheme: String, canOpenAlipayAPP: Boolean) {
        val args = mutableMapOf<String, Any?>(
            "durationMs" to durationMs,
            "token" to token,
            "scheme" to scheme,
            "canOpenAlipayAPP" to canOpenAlipayAPP
        )
        sendEvent("OpenAlipayApp", args)
    }

    fun reportPayFinished(json: JSONObject, durationMs: Long) {
        sendEvent(
            "PayFinished", ConvertUtil.jsonObjectToMap(json).apply {
                put("durationMs", durationMs)
            }
        )
    }

    fun reportCommand(info: CommandInfo<String>?) {
        AntAiReportUtil.sendGatewayCommand(moduleName, info)
    }

    fun reportTts(tts: String?, extInfo: Map<String, Any?>?) {
        AntAiReportUtil.sendTtsReport(moduleName, tts, extInfo)
    }

    fun reportScanResult(json: JSONObject, durationMs: Long) {
        sendEvent(
            "ScanResult", ConvertUtil.jsonObjectToMap(json).apply {
                put("durationMs", durationMs)
            }
        )
    }

}
