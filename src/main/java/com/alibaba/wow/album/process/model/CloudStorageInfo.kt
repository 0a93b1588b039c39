/*
 * Holds two upload records, correct and normal, each defaulting to a fresh UploadInfo.
 */
package com.alibaba.wow.album.process.model

import androidx.annotation.Keep

@Keep
data class CloudStorageInfo(
    val correct: UploadInfo = UploadInfo(),
    val normal: UploadInfo = UploadInfo()
) {
    /**
     * Keys each record's own map by its field name.
     */
    fun toMap(): Map<String, Map<String, Any?>> {
        return mapOf(
            "correct" to correct.toMap(),
            "normal" to normal.toMap()
        )
    }
}
