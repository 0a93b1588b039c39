/*
 * Camera exposure details for a watermark, each mapped by fastjson to its own key; every field
 * defaults to null, so any may be omitted.
 */
package com.alibaba.wow.media.editor.watermark

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField

@Keep
data class WatermarkCameraInfo(
    @JSONField(name = "ISO")
    var ISO: Int? = null,
    @JSONField(name = "shutter")
    var shutter: Int? = null,
    @JSONField(name = "aperture")
    var aperture: Float? = null,
    @JSONField(name = "focus")
    var focus: Int? = null,
    @JSONField(name = "device")
    var device: String? = null
)
