package com.tencent.qqmusic.insight.utils

import com.tencent.qqmusic.innovation.common.logging.MLog
import java.net.HttpURLConnection
import java.net.URL

/**
 * Plain JSON POST for the insight reports.
 */
object HttpRequest {
    private const val TAG = "InsightHttpRequest"
    private const val TIMEOUT_MS = 15_000

    /**
     * Posts the JSON body to the url and returns the response text, or null when the url is empty,
     * the request fails or the server answers other than 2xx.
     */
    fun post(content: String, url: String): String? {
        if (url.isEmpty()) {
            MLog.warn(TAG, "post: no url")
            return null
        }
        var connection: HttpURLConnection? = null
        return try {
            connection = (URL(url).openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                connectTimeout = TIMEOUT_MS
                readTimeout = TIMEOUT_MS
                doOutput = true
                setRequestProperty("Content-Type", "application/json; charset=utf-8")
            }
            connection.outputStream.use { it.write(content.toByteArray(Charsets.UTF_8)) }
            if (connection.responseCode in 200..299) {
                connection.inputStream.bufferedReader().use { it.readText() }
            } else {
                MLog.warn(TAG, "post: http ${connection.responseCode}")
                null
            }
        } catch (e: Exception) {
            MLog.errorThrowable(TAG, "post failed", e)
            null
        } finally {
            connection?.disconnect()
        }
    }
}
