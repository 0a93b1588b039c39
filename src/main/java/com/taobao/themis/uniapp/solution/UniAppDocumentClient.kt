/*
 * Sends one GET per request call on a shared cached thread pool, tagged with version, renderer,
 * preset and manifest headers. Results go to the Callback on that pool thread: onHeader with the
 * status and headers, then onLoaded with the body on a 2xx status, or onError on an exception.
 * cancel interrupts the latest task, so a body read after the interrupt is not delivered.
 */
package com.taobao.themis.uniapp.solution

import com.taobao.themis.kernel.preload.UniAppDocumentLoadInfo
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** Fetches a uni-app's main document off the main thread: headers first, then the body. */
class UniAppDocumentClient {

    interface Callback {
        fun onHeader(code: Int, header: Map<String, List<String?>?>?)
        fun onLoaded(loadInfo: UniAppDocumentLoadInfo)
        fun onError(code: Int, msg: String?)
    }

    @Volatile
    private var renderer: String? = null

    @Volatile
    private var task: Future<*>? = null

    fun setRenderer(renderer: String) {
        this.renderer = renderer
    }

    fun request(
        url: String,
        mainPkgVersion: String?,
        renderer: String?,
        isPreset: Boolean,
        withManifest: Boolean?,
        callback: Callback
    ) {
        // A null renderer keeps the one stored by setRenderer or an earlier request.
        renderer?.let { this.renderer = it }
        task = executor.submit {
            var conn: HttpURLConnection? = null
            try {
                conn = URL(url).openConnection() as HttpURLConnection
                mainPkgVersion?.let { conn.setRequestProperty("x-tms-version", it) }
                this.renderer?.let { conn.setRequestProperty("x-tms-renderer", it) }
                conn.setRequestProperty("x-tms-preset", isPreset.toString())
                if (withManifest == true) conn.setRequestProperty("x-tms-with-manifest", "true")
                val code = conn.responseCode
                // Drops the null key that HttpURLConnection uses for the status line.
                val headers = conn.headerFields.filterKeys { it != null }
                callback.onHeader(code, headers)
                if (code in 200..299) {
                    val body = conn.inputStream.use { it.readBytes() }
                    // Set by cancel(true); skips onLoaded when the task was cancelled during the
                    // read.
                    if (!Thread.currentThread().isInterrupted) {
                        callback.onLoaded(UniAppDocumentLoadInfo(code, headers, body))
                    }
                }
            } catch (e: Exception) {
                // Every exception is reported with code -1 and its message.
                callback.onError(-1, e.message)
            } finally {
                conn?.disconnect()
            }
        }
    }

    fun cancel() {
        task?.cancel(true)
        task = null
    }

    private companion object {
        val executor = Executors.newCachedThreadPool()
    }
}
