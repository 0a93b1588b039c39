/*
 * Makes one blocking GET of a manifest url and turns the outcome into a Result: the parsed
 * AppManifest on a 2xx status, else an error code and message. Exceptions are caught and returned
 * as a Result, not thrown.
 */
package com.taobao.themis.kernel.metaInfo.manifest.request

import com.alibaba.fastjson.JSON
import com.taobao.themis.kernel.metaInfo.manifest.AppManifest
import java.net.HttpURLConnection
import java.net.URL

/** Fetches and parses an app manifest from its url. */
class ManifestRequestClient {

    class Result(
        val success: Boolean,
        val manifest: AppManifest?,
        val errorCode: String? = null,
        val errorMsg: String? = null
    )

    fun request(manifestUrl: String): Result {
        return try {
            val conn = URL(manifestUrl).openConnection() as HttpURLConnection
            conn.connectTimeout = 10000
            conn.readTimeout = 10000
            try {
                val code = conn.responseCode
                if (code !in 200..299) {
                    // A non-2xx status such as 404 becomes errorCode "404"; the finally block
                    // still disconnects on this early return.
                    return Result(false, null, code.toString(), "manifest request failed")
                }
                val body = conn.inputStream.bufferedReader().use { it.readText() }
                Result(true, JSON.parseObject(body, AppManifest::class.java))
            } finally {
                conn.disconnect()
            }
        } catch (e: Exception) {
            // Bad urls, I/O errors and parse failures all end here with the exception's message.
            Result(false, null, "NETWORK_ERROR", e.message)
        }
    }
}
