/*
 * Holds a layer's shadow settings bound from JSON; color stays a raw string and any missing key
 * stays null.
 */
package com.alibaba.wow.media.editor.watermark

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
data class ShadowConfig(
    @JSONField(name = "color")
    val color: String? = null,

    @JSONField(name = "offsetX")
    val offsetX: Float? = null,

    @JSONField(name = "offsetY")
    val offsetY: Float? = null
) {
}
