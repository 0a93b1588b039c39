/*
 * Holds extra playback settings parsed from JSON, including the speed as text.
 */
package com.alibaba.wow.audioplay.channel.ne.bean

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
data class AudioExt(
    @JSONField(name = "speedValue")
    var speedValue: String? = "1.0"
) {
    /**
     * Falls back to 1.0 when speedValue is null or not numeric; for example, "fast" gives 1.0f.
     */
    val speedValueAsFloat: Float
        get() = speedValue?.toFloatOrNull() ?: 1.0f
}
