/*
 * Holds one input parameter's name, format and color, read from the same JSON keys and null when
 * absent.
 */
package com.alibaba.wow.media.editor.watermark

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
data class InputParamConfig(
    @JSONField(name = "name") val name: String? = null,
    @JSONField(name = "format") val format: String? = null,
    @JSONField(name = "color") val color: String? = null,
)
