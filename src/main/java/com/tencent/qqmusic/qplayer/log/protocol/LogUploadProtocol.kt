/*
 * Asks the log server whether this client should upload logs, then sends either a ready URL or the
 * raw log bytes as Base64 text, reporting the outcome through an UploadLogs.UploadLoadResult
 * callback. Set encodedData or logBytes, and optionally the chainable description, before calling
 * upload; each call builds a fresh LogUploadRepo.
 */
package com.tencent.qqmusic.qplayer.log.protocol

import android.util.Base64
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.qplayer.baselib.util.QLog

class LogUploadProtocol {
    private var TAG: String = "LogUploadProtocol"
    var logBytes: ByteArray? = null
    var encodedData: String? = null
    private var description: String = ""

    fun setDescription(description: String): LogUploadProtocol {
        this.description = description
        return this
    }

    /**
     * Yields true only when the reply has needUpload == 1; a null reply, any other code or an
     * exception gives false.
     */
    fun pullLog(): Boolean {
        var needUpload = false
        try {
            val resp = LogUploadRepo().pullUploadLog()
            val code = resp?.needUpload
            val msg = resp?.errorMsg
            MLog.info(TAG, "pull log code:$code,msg:$msg")
            needUpload = code == 1
        } catch (e: Exception) {
            MLog.errorException(TAG, e)
        }
        return needUpload
    }

    fun upload(result: UploadLogs.UploadLoadResult?): Boolean {
        return try {
            // A non-empty encodedData is sent as a URL; otherwise the raw bytes are sent Base64-encoded
            val isUploadURL = !encodedData.isNullOrEmpty()
            val data = if (isUploadURL) encodedData else logBytes?.let {
                String(Base64.encode(it, Base64.DEFAULT))
            }
            if (data.isNullOrEmpty()) {
                QLog.logInfo(TAG, " [upload] data null")
                result?.onFail(5)
                return false
            }
            result?.onUploadBusy(0)
            try {
                val resp = LogUploadRepo(isUploadURL).uploadLog(data, description)
                val code = resp.retCode
                val msg = resp.msg
                if (code == 0) {
                    result?.onSuccess(msg.orEmpty())
                } else {
                    result?.onFail(3)
                }
            } catch (oom: OutOfMemoryError){
                QLog.logException(TAG, oom)
                result?.onFail(3, oom)
            }
            // True once the request ran, even if the server rejected it or memory ran out; other
            // exceptions, such as SDKException from the repo, reach the outer catch and return
            // false.
            return true
        } catch (e: Exception) {
            QLog.logException(TAG, e)
            result?.onFail(3, e)
            false
        }
    }
}
