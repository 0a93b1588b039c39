/*
 * Upload file states use distinct power-of-two codes; ALL is -1, which has every bit set.
 */
package com.alibaba.wow.cloudstorage.data

enum class UploadFileState(val state: Int) {
    UPLOAD_NEVER(1),
    UPLOAD_PREPARING(2),
    UPLOAD_IN_PROGRESS(4),
    UPLOAD_PAUSED(8),
    UPLOAD_SUSPEND(16),
    UPLOAD_SUCCESS(32),
    UPLOAD_FAILED(64),
    ALL(-1)
}
