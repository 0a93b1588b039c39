/*
 * Holds the mutable state of one thumbnail fetch run; every field has a default, so it can start
 * empty and be filled in later.
 */
package com.alibaba.wow.filetransfer.data

import androidx.annotation.Keep

@Keep
data class ThumbnailTransferContext(
    /**
     * 与传输本次关联的请求ref
     */
    var reporterId: Int = 0,

    /**
     * 本次文件总个数
     */
    var fileCount: Int = 0,

    /**
     * 缩略图个数
     */
    var thumbnailCount: Int = 0,
    /**
     * 本次缩略图获取次序
     */
    var index: Int = 0,
    /**
     * 缩略图文件名
     */
    var fileName: String? = null
)
