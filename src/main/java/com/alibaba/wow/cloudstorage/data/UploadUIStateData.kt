/*
 * Mutable holder for upload screen state: phase, progress, estimated time, uploaded image and
 * video counts, and error code.
 */
package com.alibaba.wow.cloudstorage.data

import androidx.annotation.Keep

@Keep
data class UploadUIStateData(
    var uiState: UploadUIState = UploadUIState.INIT,
    var uploadProgress: Float = 0f,
    var estimatedTime: Long =  0,
    var uploadedImageCnt: Int = 0,
    var uploadedVideoCnt: Int = 0,
    var errorCode: Int = 0
)
