/*
 * Completes a resumable download: onSuccess marks the shared result map as onSuccess with the save
 * path as data and forwards it; failures go through the base class onFailure.
 */
package com.alibaba.wow.transport.plugin

import com.alibaba.sdk.android.oss.model.ResumableDownloadRequest
import com.alibaba.sdk.android.oss.model.ResumableDownloadResult
import com.alibaba.wow.transport.oss.AbsOssResumeParams
import com.alibaba.wow.transport.oss.OssResumeDownloadParams
import com.alibaba.wow.transport.util.TransLog

class OssResumeDownloadCompletedCallback(
    private val downloadParams: OssResumeDownloadParams,
    onCompleteCallback: (method: String, data: Map<String, Any>) -> Unit
) : BaseOssResumeCompletedCallback<ResumableDownloadRequest, ResumableDownloadResult>(
    downloadParams,
    onCompleteCallback
) {

    /**
     * Supplies the name the base class puts into its cancel message and logs for this transfer
     * type.
     */
    override var typeClass: String = "OssResumeDownload"

    /**
     * Used only for logging; a null result is shown as NULL.
     */
    private fun formatResult(result: ResumableDownloadResult?): String {
        // 获取SDK返回的结果
        val ossSDKResult = result?.let {
            "\n" +
                    "statusCode:${it.statusCode}" +
                    ",\nrequestId:${it.requestId}" +
                    ",\nmetadata:${it.metadata}"
        } ?: "NULL"
        return "ossSDKResult = $ossSDKResult"
    }

    override fun onSuccess(request: ResumableDownloadRequest?, result: ResumableDownloadResult?) {
        resultData[AbsOssResumeParams.TYPE] = AbsOssResumeParams.ON_SUCCESS
        // The data holds the save path requested in the params, not a path read from the SDK
        // result.
        resultData[AbsOssResumeParams.DATA] =
            mapOf(OssResumeDownloadParams.SAVE_PATH to downloadParams.getLocalPath())
        TransLog.i("TransportOneServicePlugin", "$typeClass onSuccess >> Result = $resultData, ${formatResult(result)}")
        onCompleteCallback.invoke(AbsOssResumeParams.ON_SUCCESS, resultData)
    }

}
