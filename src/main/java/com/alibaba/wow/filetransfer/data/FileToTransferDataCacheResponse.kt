/*
 * Immutable record of a file count, thumbnail names and a traceId, which must always be given.
 */
package com.alibaba.wow.filetransfer.data

import androidx.annotation.Keep

@Keep
data class FileToTransferDataCacheResponse(
        val fileCount: Int = 0,
        val thumbnailNameList: MutableList<String> = mutableListOf(),
        val traceId: String
)
