/*
 * Processing states keyed by their stored string; fromValue needs an exact match and returns null
 * for null or unknown input.
 */
package com.alibaba.wow.record

import androidx.annotation.Keep

@Keep
enum class ProcessStatus(
    val value: String,
) {
    NOT_START("NOT_START"),
    ONGOING("ONGOING"),
    COMPLETED("COMPLETED"),
    FAILED("FAILED"),
    THREE_FAIL("THREE_FAILE"),
    ;

    companion object {
        fun fromValue(value: String?): ProcessStatus? = values().firstOrNull { it.value == value }
    }
}
