/*
 * Immutable record of file, thumbnail and transferred-thumbnail counts, all required.
 */
package com.alibaba.wow.filetransfer.data

import androidx.annotation.Keep

@Keep
data class FileToTransferResponse(
        val fileCount: Int,
        val thumbnailCount: Int,
        val transferredThumbnailCount: Int
)
