package com.alibaba.wow.media.editor.watermark

import androidx.annotation.Keep

/**
 * 图片水印请求参数
 */
@Keep
data class ImageWaterMarkParams(
    val timestamp: Long,
    val isHybridRaw: Boolean
)
