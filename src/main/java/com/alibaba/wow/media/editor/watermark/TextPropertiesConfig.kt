/*
 * Holds a layer's text styling bound from JSON under the explicit @JSONField names; color, align
 * and fontName stay raw strings, and each absent key leaves its field null.
 */
package com.alibaba.wow.media.editor.watermark

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
data class TextPropertiesConfig(
    @JSONField(name = "fontSize")
    val fontSize: Float? = null,

    @JSONField(name = "fontWeight")
    val fontWeight: Int? = null,

    @JSONField(name = "color")
    val color: String? = null,

    @JSONField(name = "align")
    val align: String? = null,

    @JSONField(name = "letterSpacing")
    val letterSpacing: Float? = null,

    @JSONField(name = "fontName")
    val fontName: String? = null
) {
}
