/*
 * Probes a URL for the server's MD5 with one small ranged GET and packs the outcome into a
 * RequestMD5Result instead of throwing. The call blocks on network I/O, so it belongs on a worker
 * thread, and isSuccessResponse decides whether the headers are read.
 */
package com.tencent.qqmusicsdk.network.utils

import androidx.annotation.WorkerThread
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.module.common.http.HttpConnectionBuilder
import com.tencent.qqmusic.module.common.http.HttpUtil
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

object CommonRequestUtil {
    private const val TAG = "CommonRequestUtil"

    @JvmStatic
    @WorkerThread
    fun requestMD5(url: String): RequestMD5Result {
        val result = RequestMD5Result()
        val httpConnectionBuilder = HttpConnectionBuilder().apply {
            this.url = url
            // Asks for only the start of the body, since only the response headers are read.
            headers.add("Range", HttpUtil.getRangeValue(0, 1))
        }
        try {
            val httpConnection = httpConnectionBuilder.build("GET")
            val responseCode: Int = httpConnection.responseCode
            result.responseCode = responseCode
            if (isSuccessResponse(responseCode)) {
                result.serverMd5 = httpConnection.getHeaderField("Server-md5")
                result.headerFields = httpConnection.headerFields.toString()
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/network/utils/CommonRequestUtil", "requestMD5")
            MLog.errorThrowable(TAG, "[requestMD5] error:", e)
            // Fields set before the throw keep their values and the rest stay null, so the caller
            // checks exception first.
            result.exception = e
        }
        return result
    }

    @JvmStatic
    fun isSuccessResponse(responseCode: Int): Boolean {
        // A 206 reply to the ranged request counts as success, as does 304; 404 or 500 does not.
        return responseCode in 200..299 || responseCode == 304
    }
}
