/*
 * Download states keyed by string; fromValue returns null, not a default, for null or unmatched
 * text.
 */
package com.alibaba.wow.record

import androidx.annotation.Keep

@Keep
enum class DownloadStatus(
    val value: String,
) {
    OSS("OSS"),
    DOWNLOADING("DOWNLOADING"),
    DOWNLOADED("DOWNLOADED"),
    FAILED("FAILED"),
    ;

    companion object {
        fun fromValue(value: String?): DownloadStatus? = values().firstOrNull { it.value == value }
    }
}
