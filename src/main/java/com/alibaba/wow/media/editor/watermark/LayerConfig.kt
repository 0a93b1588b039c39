/*
 * Root of a JSON layer layout that fastjson reads by the named keys: version, canvas and layers,
 * each nullable and null by default.
 */
package com.alibaba.wow.media.editor.watermark

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField

@Keep
data class LayerConfig(
    @JSONField(name = "version") val version: String? = null,
    @JSONField(name = "canvas") val canvas: CanvasConfig? = null,
    @JSONField(name = "layers") val layers: List<LayerItemConfig>? = null
)
