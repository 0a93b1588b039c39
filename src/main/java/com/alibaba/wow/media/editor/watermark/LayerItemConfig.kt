/*
 * Describes one watermark layer bound from JSON by fastjson. Each key is mapped explicitly by
 * @JSONField, and every field is nullable with a null default, so a key missing from the input
 * leaves its field null.
 */
package com.alibaba.wow.media.editor.watermark

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
data class LayerItemConfig(
    @JSONField(name = "zIndex")
    val zIndex: Int? = null,

    @JSONField(name = "type")
    val type: String? = null,

    @JSONField(name = "inputParam")
    val inputParam: InputParamConfig? = null,

    @JSONField(name = "imageName")
    val imageName: String? = null,

    @JSONField(name = "text")
    val text: String? = null,

    @JSONField(name = "imageParams")
    val imageParams: ImageParamsConfig? = null,

    @JSONField(name = "filter")
    val filter: FilterConfig? = null,

    @JSONField(name = "alpha")
    val alpha: Float? = null,

    @JSONField(name = "radius")
    val radius: Float? = null,

    @JSONField(name = "constraints")
    val constraints: ConstraintsConfig? = null,

    @JSONField(name = "shadow")
    val shadow: ShadowConfig? = null,

    @JSONField(name = "textProperties")
    val textProperties: TextPropertiesConfig? = null
) {
}
