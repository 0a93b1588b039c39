/*
 * Binds the shared resumable progress callback to download requests and labels it with typeClass
 * "OssResumeDownload".
 */
package com.alibaba.wow.transport.plugin

import com.alibaba.sdk.android.oss.model.ResumableDownloadRequest
import com.alibaba.wow.transport.oss.OssResumeDownloadParams

class OssResumeDownloadProgressCallback(
    downloadParams: OssResumeDownloadParams,
    onProgressCallback: ((Map<String, Any>) -> Unit)? = null
) : BaseOssResumeProgressCallback<ResumableDownloadRequest>(downloadParams, onProgressCallback) {
    override var typeClass = "OssResumeDownload"
}
