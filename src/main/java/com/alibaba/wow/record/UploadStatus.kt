/*
 * Upload states keyed by string; fromValue returns null for null or unmatched input rather than a
 * default.
 */
package com.alibaba.wow.record

import androidx.annotation.Keep

@Keep
enum class UploadStatus(
    val value: String,
) {
    LOCAL("LOCAL"),
    UPLOADING("UPLOADING"),
    UPLOADED("UPLOADED"),
    FAILED("FAILED"),
    ;

    companion object {
        fun fromValue(value: String?): UploadStatus? = values().firstOrNull { it.value == value }
    }
}
