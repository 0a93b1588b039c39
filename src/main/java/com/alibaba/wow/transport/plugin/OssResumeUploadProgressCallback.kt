/*
 * Binds the shared resumable progress callback to upload requests and labels it with typeClass
 * "OssResumeUpload".
 */
package com.alibaba.wow.transport.plugin

import com.alibaba.sdk.android.oss.model.ResumableUploadRequest
import com.alibaba.wow.transport.oss.OssResumeUploadParams

class OssResumeUploadProgressCallback(
    uploadParams: OssResumeUploadParams,
    onProgressCallback: ((Map<String, Any>) -> Unit)? = null
) : BaseOssResumeProgressCallback<ResumableUploadRequest>(uploadParams, onProgressCallback) {
    override var typeClass = "OssResumeUpload"
}
