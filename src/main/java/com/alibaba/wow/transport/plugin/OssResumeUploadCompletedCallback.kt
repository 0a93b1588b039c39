/*
 * Reports a finished resumable upload. onSuccess fills the inherited resultData with type
 * "onSuccess" and the object path from uploadParams. It logs that map together with the OSS SDK
 * result, then passes both to onCompleteCallback.
 */
package com.alibaba.wow.transport.plugin

import com.alibaba.sdk.android.oss.model.ResumableUploadRequest
import com.alibaba.sdk.android.oss.model.ResumableUploadResult
import com.alibaba.wow.transport.oss.OssResumeUploadParams
import com.alibaba.wow.transport.util.TransLog

class OssResumeUploadCompletedCallback(
    private val uploadParams: OssResumeUploadParams,
    onCompleteCallback: (String, Map<String, Any>) -> Unit
) : BaseOssResumeCompletedCallback<ResumableUploadRequest, ResumableUploadResult>(
    uploadParams, onCompleteCallback
) {
    override var typeClass = "OssResumeUpload"

    override fun onSuccess(request: ResumableUploadRequest?, result: ResumableUploadResult?) {
        resultData["type"] = "onSuccess"
        // ossPath comes from the request parameters, not from the SDK result, which is only
        // logged.
        resultData["data"] = mapOf("ossPath" to uploadParams.getObjectPath())

        TransLog.log(
            "TransportOneServicePlugin",
            "$typeClass onSuccess >> Result = $resultData, ossSDKResult = $result"
        )
        onCompleteCallback("onSuccess", resultData)
    }
}
