/*
 * Maps integer recording-state codes to constants; fromValue falls back to IDLE for unknown codes,
 * so 7 gives IDLE.
 */
package com.alibaba.wow.record

import androidx.annotation.Keep

@Keep
enum class AIRecordStatus(
    val value: Int,
) {
    IDLE(0),
    RECORDING(1),
    STOPPED(2),
    STOPPED_ON_PCM(3),
    ;

    companion object {
        fun fromValue(value: Int): AIRecordStatus =
            values().firstOrNull { it.value == value } ?: IDLE
    }
}
