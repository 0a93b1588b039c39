/*
 * Sends publish-state changes to the glasses as JSON NOTIFY commands through the GMA client, with
 * one command ID per state. startPublish must be called first, because it creates the traceId that
 * every later message carries. Until then, or after reset clears it, nothing is sent. Each message
 * also gets a fresh requestId, and SendPublishStateCallback only logs the reply or failure.
 */
package com.alibaba.wow.broadcast.manager

import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.broadcast.utils.StringUtils
import com.alibaba.wow.commonservice.gma.GMAClient
import com.alibaba.wow.commonservice.gma.GMAMessageData

/**
 * 广播协议
 *   APINamespace=33,
 *     CMD_START_PUBLISH = 0x50,       //开始推流
 *     CMD_RESUME_PUBLISH = 0x51,      //恢复推流
 *     CMD_UPDATE_PUBLISH = 0x54,      //更新推流推流通知
 *     CMD_QUERY_PUBLISH = 0x52,       //查询推流状态
 *     CMD_STOP_PUBLISH = 0x53,        //停止推流
 *     CMD_PAUSE_PUBLISH = 0x56;       //暂停推流
 */
object BroadcastPublishStateManager {

    /**
     * This tag is shared with SendPublishStateCallback, so a send and its response appear under
     * one log tag.
     */
    private val TAG = "PublisherBroadcastPublishFragment"

    /**
     * 首次开启推流的traceId（链路ID）
     */
    private var traceId = ""

    /**
     * 发送推流状态
     *
     * @param commandId 对应状态 ID
     */
    private fun sendPublishState(commandId: Byte) {
        // An empty traceId means there has been no start since the last reset, so the state change
        // is dropped silently. For example, pausePublish before startPublish sends nothing.
        if (traceId.isEmpty()) {
            return
        }
        LogUtils.i(TAG, "sendPublishState commandId: ${commandId.toInt()}")
        try {
            val jsonObject = JSONObject()
            // 平台信息
            jsonObject["platform"] = "douyin"
            // 消息来源
            jsonObject["source"] = "phone"
            // 状态变更原因
            jsonObject["reason"] = "user request"
            // 首次拉起推流时的链路id
            jsonObject["traceId"] = traceId
            // 每次请求生成新请求ID
            jsonObject["requestId"] = StringUtils.generateShortId()
            // Namespace 0x21 is 33 in decimal, the APINamespace listed above, and the JSON string
            // is the payload.
            val gmaMessageData = GMAMessageData(
                GMAMessageData.GMAPDURequestType.NOTIFY,
                GMAMessageData.GMAPDUNameSpace.from(0x21.toByte()),
                commandId,
                jsonObject.toJSONString()
            )
            // 发送指令
            GMAClient.getInstance().sendCommand(gmaMessageData, SendPublishStateCallback())
        } catch (e: Exception) {
            // Errors while building or sending are only logged, so callers never see an exception.
            LogUtils.e(TAG, "Error sending publish state: ${e.message}")
        }
    }

    /**
     * 停止推流
     */
    fun stopPublish() {
        sendPublishState(0x53.toByte())
    }

    /**
     * 开始推流
     */
    fun startPublish() {
        // 生成 traceId
        traceId = StringUtils.generateShortId()
        // The traceId is replaced before the send, so each start opens a new trace that later
        // commands reuse.
        sendPublishState(0x50.toByte())
    }

    /**
     * 暂停推流
     */
    fun pausePublish() {
        sendPublishState(0x56.toByte())
    }

    /**
     * 更新推流
     */
    fun updatePublish() {
        sendPublishState(0x54.toByte())
    }

    /**
     * 恢复推流
     */
    fun resumePublish() {
        sendPublishState(0x51.toByte())
    }

    /**
     * 发送推流状态查询
     */
    fun requestPublishState() {
        sendPublishState(0x52.toByte())
    }

    /**
     * 预览就绪：通知眼镜端推流状态更新
     */
    fun onPreviewReady() {
        // Preview readiness is reported as the update command 0x54.
        updatePublish()
    }

    /**
     * 页面销毁：清空 traceId，之后的状态不再发送
     */
    fun reset() {
        traceId = ""
    }
}
