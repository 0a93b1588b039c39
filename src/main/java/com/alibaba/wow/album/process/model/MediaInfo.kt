/*
 * Holds capture metadata for one media item as an immutable value and flattens it into a map keyed
 * by each property's exact name, uppercase ISO included.
 */
package com.alibaba.wow.album.process.model

import androidx.annotation.Keep

/**
 * With every field defaulted, MediaInfo() is valid; device and hybridRaw default to an empty
 * string and false, other optional fields to null.
 */
@Keep
data class MediaInfo(
    val timestamp: Long = 0,
    val type: String = "",
    val duration: Float? = null,
    val ISO: Long? = null,
    val aperture: Double? = null,
    val shutter: Int? = null,
    val focus: Int? = null,
    val device: String? = "",
    val hybridRaw: Boolean? = false,
    val refIndex: Int? = null,
    val width: Int? = null,
    val height: Int? = null,
    val outWidth: Int? = null,
    val outHeight: Int? = null,
    val frontAppendNum: Int? = null,
    val backAppendNum: Int? = null,
) {
    /**
     * Null fields remain as null-valued entries; mapOf keeps insertion order, placing device right
     * after duration.
     */
    fun toMap(): Map<String, Any?> {
        return mapOf(
            "timestamp" to timestamp,
            "type" to type,
            "duration" to duration,
            "device" to device,
            "ISO" to ISO,
            "aperture" to aperture,
            "shutter" to shutter,
            "focus" to focus,
            "hybridRaw" to hybridRaw,
            "refIndex" to refIndex,
            "width" to width,
            "height" to height,
            "outWidth" to outWidth,
            "outHeight" to outHeight,
            "frontAppendNum" to frontAppendNum,
            "backAppendNum" to backAppendNum,
        )
    }
}
