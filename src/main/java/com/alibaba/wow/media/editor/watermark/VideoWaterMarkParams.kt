/*
 * Carries the device model string for a video watermark request.
 */
package com.alibaba.wow.media.editor.watermark

import androidx.annotation.Keep

@Keep
data class VideoWaterMarkParams(
    val deviceModel: String
)
