/*
 * Turns an OSS SDK failure into a result map for the caller: onFailure picks onCancel or onFailed
 * plus an error code and message, writes them with the ossTag into one shared map and passes it to
 * onCompleteCallback. Subclasses set typeClass, used in messages, and implement onSuccess. Client
 * exceptions are checked before service exceptions, so when both arrive only the client one is
 * reported.
 */
package com.alibaba.wow.transport.plugin

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.OSSRequest
import com.alibaba.sdk.android.oss.model.OSSResult
import com.alibaba.wow.transport.oss.AbsOssResumeParams
import com.alibaba.wow.transport.util.TransLog

abstract class BaseOssResumeCompletedCallback<T1 : OSSRequest, T2 : OSSResult>(
    resumeParams: AbsOssResumeParams,
    protected val onCompleteCallback: (method: String, data: Map<String, Any>) -> Unit,
) : OSSCompletedCallback<T1, T2> {

    companion object {
        const val CLIENT_ERROR_CODE = "-1"
        const val DISK_FULL_CODE = "-2"
    }

    private val ossTag = resumeParams.ossTag

    /**
     * 最终给业务回调的的结果集
     */
    protected val resultData: MutableMap<String, Any> by lazy {
        // The same map instance is updated and handed out on every completion, so TYPE and DATA
        // from an earlier call are overwritten.
        mutableMapOf(AbsOssResumeParams.OSS_TAG to ossTag)
    }

    /**
     * OSS回调类型
     */
    protected open lateinit var typeClass: String

    /**
     * 获取底层抛出的异常
     */
    private fun getRootCause(throwable: Throwable?): Throwable? {
        // Starts from the cause, not the throwable itself, and walks to the deepest one: for A
        // caused by B caused by C it returns C; with no cause it returns null.
        var current = throwable?.cause
        var result: Throwable? = current

        while (current != null) {
            result = current
            current = current.cause
        }
        return result
    }

    /**
     * 格式化服务异常信息
     */
    private fun formatServiceException(serviceException: ServiceException): String {
        // 服务异常
        return "[statusCode = ${serviceException.statusCode}" +
                ", requestId = ${serviceException.requestId}" +
                ", Message = ${serviceException.message}]"
    }

    /**
     * 判断端侧是否磁盘已满
     */
    private fun isDiskFull(clientException: ClientException): Boolean {
        val rootCause = getRootCause(clientException)
        val diskErrMsg = rootCause?.message?.lowercase()
        // Matched case-insensitively on the root cause message; && binds tighter than ||, so
        // "space" with "device" or "disk" with "full" also count. A client exception without a
        // cause is never treated as disk full.
        return diskErrMsg?.run {
            contains("enospc") ||
                    contains("no space left") ||
                    contains("space") && contains("device") ||
                    contains("disk") && contains("full")
        } ?: false
    }

    override fun onFailure(request: T1?, clientException: ClientException?, serviceException: ServiceException?) {
        var errCode = ""
        var errMsg = ""
        var method = AbsOssResumeParams.ON_FAILED

        when {
            clientException != null -> {
                // Cancellation is tested before the disk check, so a canceled transfer is reported
                // as onCancel whatever its cause.
                if (clientException.isCanceledException == true) {
                    // 用户手工取消匹配的错误信息
                    method = AbsOssResumeParams.ON_CANCEL
                    errCode = CLIENT_ERROR_CODE
                    errMsg = "$typeClass is canceled"
                } else if (isDiskFull(clientException)) {
                    // 磁盘已满的错误信息
                    method = AbsOssResumeParams.ON_FAILED
                    errCode = DISK_FULL_CODE
                    errMsg = "Disk is full"
                } else {
                    // 端侧异常
                    method = AbsOssResumeParams.ON_FAILED
                    errCode = CLIENT_ERROR_CODE
                    errMsg = clientException.message ?: "ClientException message is null"
                }
            }

            // method stays onFailed here; the service's own error code is passed through
            // unchanged.
            serviceException != null -> {
                // 服务异常
                errCode = serviceException.errorCode
                errMsg = formatServiceException(serviceException)
            }

            else -> {
                errCode = "-3"
                errMsg = "ClientException and ServiceException are null"
            }
        }
        resultData[AbsOssResumeParams.TYPE] = method
        resultData[AbsOssResumeParams.DATA] = mapOf(
            AbsOssResumeParams.ERR_CODE to errCode,
            AbsOssResumeParams.ERR_MSG to errMsg
        )
        TransLog.e("TransportOneServicePlugin", "$typeClass onFailure: $clientException ; $serviceException >> $resultData")
        onCompleteCallback.invoke(method, resultData)
    }
}
