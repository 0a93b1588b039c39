/*
 * Describes one configured GMA command and builds the CommandInfo sent for it. The hex-string
 * namespace and command name become bytes. The payload is serialized to JSON with an optional
 * reason added and its placeholders filled in.
 */
package com.alibaba.wow.record.data.command

import androidx.annotation.Keep
import com.alibaba.fastjson.JSON
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.record.infra.RecordConstants
import com.taobao.tao.log.TLog

@Keep
data class GmaData(
    val gmaNamespace: String?,
    val gmaCmdName: String?,
    val payload: HashMap<String, Any>?
) {

    /**
     * Accepts hex with or without a 0x or 0X prefix, e.g. "0x0F" gives 15. Values above 0x7F wrap
     * to negative bytes, e.g. "0xFF" gives -1. Non-hex text throws, and makeCommandInfo catches
     * it.
     */
    private fun convertToByte(str16: String): Byte {
        return str16.removePrefix("0x").removePrefix("0X").toInt(16).toByte()
    }

    /**
     * 生成 GMA 指令。
     * @param taskLinkId 任务 ID，用于替换 payload 中的占位符
     * @param reason 原因（以 {"reason": ...} 的形式注入 payload 的 "data" 字段）
     */
    fun makeCommandInfo(taskLinkId: String?, reason: String?): CommandInfo<Byte>? {
        return try {
            // Both names are required; if either is missing the result is null rather than a
            // command.
            if (gmaCmdName.isNullOrEmpty() || gmaNamespace.isNullOrEmpty()) {
                null
            } else {
                // 如果有原因，注入到 payload 的 "data" 字段
                val effectivePayload = if (reason != null) {
                    // Works on a copy, so the configured payload is left unchanged; any existing
                    // "data" entry is overwritten by the reason map.
                    val map = payload?.toMutableMap() ?: HashMap()
                    map["data"] = hashMapOf<String, Any>("reason" to reason)
                    map
                } else {
                    payload
                }
                var payloadString = JSON.toJSONString(effectivePayload)
                // A null or empty task ID leaves the task placeholder in the payload text.
                if (!taskLinkId.isNullOrEmpty()) {
                    payloadString = payloadString.replace(RecordConstants.taskLinkIdPlaceholder, taskLinkId)
                }
                // Fills the session placeholder with the current time in whole seconds, so
                // commands built within the same second share one value.
                payloadString = payloadString.replace(
                    RecordConstants.sessionIdPlaceholder,
                    (System.currentTimeMillis() / 1000).toString()
                )
                val info = CommandInfo<Byte>()
                val byteNs = convertToByte(gmaNamespace)
                info.namespace = byteNs
                info.command = convertToByte(gmaCmdName)
                info.data = payloadString
                // Namespace 15 is sent with request type 0, and every other namespace with 2.
                info.requestType = if (byteNs != 15.toByte()) 2 else 0
                info
            }
        } catch (e: Exception) {
            // Any failure, such as a bad hex string, is logged and returned as null, which the
            // sender skips.
            TLog.loge(RecordConstants.TAG, "GmaData", "makeCommandInfo: ${e.message}", e)
            null
        }
    }
}
