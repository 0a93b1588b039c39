/*
 * Canvas settings parsed by fastjson from the JSON keys background and bottomMargin; a missing key
 * leaves its field null.
 */
package com.alibaba.wow.media.editor.watermark

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
data class CanvasConfig(
    /**
     * 背景色
     */
    @JSONField(name = "background")
    val background: String? = null,
    /**
     * 底部留白，不是必须字段
     */
    @JSONField(name = "bottomMargin")
    val bottomMargin: Int? = null
)
