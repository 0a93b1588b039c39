/*
 * Sends recording telemetry events. Each public report method picks an event name, buildParams
 * puts the app version in front of the caller's key-value pairs, and sendTrace turns the map into
 * JSON and passes it to the AiLabsCore trace call. Reporting is best-effort, because failures are
 * swallowed and a null core instance skips the send.
 */
package com.alibaba.wow.record.infra

import com.alibaba.ailabs.geniesdk.AiLabsCore
import com.alibaba.fastjson.JSON
import com.alibaba.wow.baseutil.app.WowApp

/**
 * APM上报
 */
object AIRecordApm {
    /**
     * 上报取走文件
     */
    fun reportAcquire(taskLinkId: String, currStatus: String, currFile: String?) {
        sendTrace(
            EventName.ACQUIRE_REPORT.name, buildParams(
                "taskLinkId" to taskLinkId,
                "currStatus" to currStatus,
                "currFile" to currFile
            )
        )
    }

    /**
     * 上报增强文件替换结果
     */
    fun reportEnhanceSwap(result: Boolean, taskLinkId: String, msg: String) =
        reportResult(EventName.ENHANCE_SWAP_RESULT.name, result, taskLinkId, msg)

    /**
     * 上报pcm文件转换wav文件结果
     */
    fun reportPcmToWav(result: Boolean, taskLinkId: String, msg: String) =
        reportResult(EventName.PCM_TO_WAV_RESULT.name, result, taskLinkId, msg)

    /**
     * 上报准备阶段结果
     */
    fun reportPrepare(result: Boolean, taskLinkId: String?, msg: String) =
        reportResult(EventName.PREPARE_RESULT.name, result, taskLinkId, msg)

    /**
     * Any Throwable from the SDK call or from JSON serialization is swallowed, and a null
     * getInstance() skips the call, so callers never see a reporting failure.
     */
    fun sendTrace(eventName: String, param: Map<String, Any?>) {
        try {
            AiLabsCore.getInstance()?.sendTrace(
                "app_audio_recording", eventName, "WowAppApm", JSON.toJSONString(param), null
            )
        } catch (_: Throwable) {
            // ignore
        }
    }

    private enum class EventName {
        PCM_TO_WAV_RESULT, ENHANCE_SWAP_RESULT, PREPARE_RESULT, ACQUIRE_REPORT
    }

    /**
     * appVer goes first, and a caller pair with the same key would replace its value, since later
     * mapOf entries win.
     */
    private fun buildParams(vararg params: Pair<String, Any?>): Map<String, Any?> {
        return mapOf("appVer" to WowApp.versionName, *params)
    }

    /**
     * A null taskLinkId is kept as a null map value rather than dropped before serialization.
     */
    fun reportResult(eventName: String, result: Boolean, taskLinkId: String?, msg: String) =
        sendTrace(eventName, buildParams("result" to result, "taskLinkId" to taskLinkId, "msg" to msg))
}
