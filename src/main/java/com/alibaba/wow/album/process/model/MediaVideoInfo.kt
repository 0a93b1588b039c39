/*
 * Holds optional video size and deshake values and flattens them to a map keyed by property name,
 * with null values kept.
 */
package com.alibaba.wow.album.process.model

import androidx.annotation.Keep

@Keep
data class MediaVideoInfo(
    val videoSize_width: Double? = null,
    val videoSize_height: Double? = null,
    val deshake: Int? = null,
) {
    fun toMap(): Map<String, Any?> = mapOf(
        "videoSize_width" to videoSize_width,
        "videoSize_height" to videoSize_height,
        "deshake" to deshake
    )
}
