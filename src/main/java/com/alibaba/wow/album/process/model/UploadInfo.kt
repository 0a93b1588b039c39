/*
 * Immutable snapshot of upload progress whose defaults give zero sizes and UPLOAD_STATUS_DEFAULT;
 * toMap exposes the four fields under keys equal to their property names.
 */
package com.alibaba.wow.album.process.model

import androidx.annotation.Keep

/**
 * 上传信息
 */
@Keep
data class UploadInfo(
    val fileSize: Long = 0,// 总文件大小
    val uploadedSize: Long = 0, // 上传完成大小
    val uploadStatus: Int = UPLOAD_STATUS_DEFAULT, // 上传状态， 1默认 2正在上传 4完成 8失败
    val recordId: String = "" // 上传后的资源ID
) {

    /**
     * Builds a new read-only map on each call, and no value is null because every field is
     * non-nullable.
     */
    fun toMap(): Map<String, Any> {
        return mapOf(
            "fileSize" to fileSize,
            "uploadedSize" to uploadedSize,
            "uploadStatus" to uploadStatus,
            "recordId" to recordId
        )
    }

    companion object {
        const val UPLOAD_STATUS_DEFAULT = 1
        const val UPLOAD_STATUS_ONGOING = 2
        const val UPLOAD_STATUS_SUCCESS = 4
        const val UPLOAD_STATUS_FAILED = 8
    }
}
