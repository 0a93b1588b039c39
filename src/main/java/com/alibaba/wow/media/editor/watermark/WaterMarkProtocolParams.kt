/*
 * Parameters for a watermark request, mapped by fastjson to JSON keys of the same names; camera
 * info may be absent.
 */
package com.alibaba.wow.media.editor.watermark

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField

@Keep
data class WaterMarkProtocolParams(
    @JSONField(name = "timestamp")
    val timestamp: Long,
    @JSONField(name = "watermarkStyle")
    var watermarkStyle: String,
    @JSONField(name = "isHybridRaw")
    val isHybridRaw: Boolean,
    @JSONField(name = "cameraInfo")
    val cameraInfo: WatermarkCameraInfo?
)
