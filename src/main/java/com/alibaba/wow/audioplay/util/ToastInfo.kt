/*
 * Holds a toast's display text, spoken text, type, position, stay time and trace id, and flattens
 * them into a string-keyed map.
 */
package com.alibaba.wow.audioplay.util

import com.alibaba.wow.audioplay.apm.AudioPlayApm

/**
 * The traceId default is read from AudioPlayApm.aguiTraceId each time an instance omits it, and
 * toMap turns a null traceId into an empty string.
 */
data class ToastInfo(
    val tips: String,
    val tts: String,
    val type: String,                // "feedback", "info", "warn", "error"
    val position: String = "top",          // 默认 top
    val stayTime: Int = 3,         // 默认 3
    val traceId: String? = AudioPlayApm.aguiTraceId
) {
    /**
     * 转换为 Map 格式
     */
    fun toMap(): Map<String, Any> = mapOf(
        "tips" to tips,
        "type" to type,
        "position" to position,
        "stayTime" to stayTime,
        "tts" to tts,
        "traceId" to (traceId ?: "")
    )
}
