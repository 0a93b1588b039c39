/*
 * Carries optional video encoding settings read from JSON by fastjson2 field names; any field
 * absent from the input stays null.
 */
package com.alibaba.wow.livetalk

import androidx.annotation.Keep

import com.alibaba.fastjson2.annotation.JSONField

@Keep
data class VideoConfig(
    @JSONField(name = "codec")
    val codec: String? = null,
    @JSONField(name = "bps")
    val bps: Int? = null,
    @JSONField(name = "fps")
    val fps: Int? = null,
    @JSONField(name = "width")
    val width: Int? = null,
    @JSONField(name = "height")
    val height: Int? = null,
    @JSONField(name = "rotation")
    val rotation: Int? = null,
)
