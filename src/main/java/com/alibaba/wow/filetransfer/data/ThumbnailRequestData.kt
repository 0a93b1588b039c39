package com.alibaba.wow.filetransfer.data

import androidx.annotation.Keep

/**
 * 缩略图请求action
 */
@Keep
data class ThumbnailRequestData(
    /**
     * 获取缩略图的traceId
     */
    val traceId: String,

    /**
     * 缩略图操作
     */
    val action: String,

    /**
     * 缩略图请求关联的reason
     */
    val reason: String
)
