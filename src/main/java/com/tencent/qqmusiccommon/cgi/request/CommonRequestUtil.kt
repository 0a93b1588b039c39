/*
 * Probes a download URL for its server-reported MD5 without fetching the body: a blocking GET
 * sends a Range header from 0 to 1, and on a success code the Server-md5 header and all header
 * fields are copied into a RequestMD5Result. Failures are logged and stored in the result, not
 * thrown, so callers must check error and code.
 */
package com.tencent.qqmusiccommon.cgi.request

import androidx.annotation.WorkerThread
import com.tencent.qqmusic.module.common.http.HttpConnectionBuilder
import com.tencent.qqmusic.module.common.http.HttpUtil
import com.tencent.qqmusicplayerprocess.network.Network
import com.lordaren.cyclone.CycloneLog

class CommonRequestUtil {
    /**
     * Each field stays null unless its step ran: code is set once a response arrives, and md5 and
     * headers only on success, where md5 is null if the header is absent.
     */
    class RequestMD5Result {
        var error: Exception? = null
        var code: Int? = null
        var md5: String? = null
        var headers: String? = null
    }

    companion object {
        private const val TAG = "CommonRequestUtil"

        /**
         * 查询下载文件的md5值
         * @param url 下载地址
         */
        @JvmStatic
        @WorkerThread
        fun requestMD5(url: String): RequestMD5Result {
            val result = RequestMD5Result()
            val builder = HttpConnectionBuilder()
            builder.url = url
            builder.headers.add("Range", HttpUtil.rangeHeader(0, 1))
            try {
                val connection = builder.openConnection("GET")
                val responseCode = connection.responseCode
                result.code = responseCode
                if (Network.isSuccessCode(responseCode)) {
                    result.md5 = connection.getHeaderField("Server-md5")
                    result.headers = connection.headerFields.toString()
                }
            } catch (e: Exception) {
                CycloneLog.logger.error(TAG, "[requestMD5] error:", e)
                result.error = e
            }
            return result
        }
    }
}
