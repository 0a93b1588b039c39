/*
 * Fetches a file from a URL with a third-party download library, either asynchronously through a
 * caller's listener or by blocking until a local file path comes back. Both paths build the same
 * request, which targets the app's external downloads directory. The blocking path suspends a
 * coroutine. The listener override that receives a file path resumes it with that path, and the
 * error override resumes it with null. runBlocking with withTimeout bounds the wait, which
 * defaults to 30 seconds.
 */
package com.alibaba.wow.transport

import android.os.Environment
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.transport.util.TransLog
import com.taobao.downloader.Downloader
import com.taobao.downloader.request.DownloadListener
import com.taobao.downloader.request.DownloadRequest
import kotlin.coroutines.resume
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class DownloadClient {

    companion object {

        private const val TAG = "DownloadClient"

        private fun buildRequest(
            url: String
        ): DownloadRequest {
            // getExternalFilesDir returns null when shared storage is unavailable, so the
            // directory set on the request below may be null.
            val downloadFileDir = WowApp.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            return DownloadRequest(
                url
            ).apply {
                com.taobao.downloader.request.Param().also {
                    // business id
                    it.a = "wow"
                    // target directory of the downloaded file
                    it.h = downloadFileDir?.absolutePath
                    b = it
                }
            }
        }

        private suspend fun downloadInternal(url: String): String? {
            // The coroutine stays suspended until one listener override resumes it. The overrides
            // with empty bodies never do, so only the finish or error callbacks end the wait.
            return suspendCancellableCoroutine {

                val downloadListener = object : DownloadListener {
                    override fun a(url: String?, background: Boolean) {

                    }

                    override fun d(url: String?, filePath: String?) {
                        // The resumed value becomes downloadInternal's return value.
                        it.resume(filePath)
                        TransLog.d(TAG, "onDownloadFinish, filePath: $filePath")
                    }

                    override fun e(progress: Int) {
                        TransLog.d(TAG,"onDownloadProgress, progress: $progress")
                    }

                    override fun c(allSuccess: Boolean) {

                    }

                    override fun g(url: String?, errorCode: Int, errorMessage: String?) {
                        // Null reports failure, and callers cannot tell it apart from a successful
                        // callback that delivered a null path.
                        it.resume(null)
                        TransLog.e(TAG, "onDownloadError, errorCode: $errorCode, errorMessage: $errorMessage")
                    }

                    override fun b(
                        downloadMode: Int,
                        param: com.taobao.downloader.request.Param?,
                        callback: DownloadListener.NetworkLimitCallback?
                    ) {

                    }

                }

                Downloader.e().b(
                    buildRequest(url),
                    downloadListener
                )
            }
        }

        @JvmStatic
        fun startDownload(
            url: String,
            downloadListener: DownloadListener
        ) {
            // Returns at once, and results reach the caller only through the supplied listener.
            Downloader.e().b(
                buildRequest(url),
                downloadListener
            )
        }

        @JvmStatic
        @JvmOverloads
        @Throws(InterruptedException::class)
        fun awaitDownload(
            url: String
        ): String? {
            // Uses the default timeout of 30000 milliseconds.
            return awaitDownloadWithTimeout(url)
        }

        @JvmStatic
        @JvmOverloads
        @Throws(InterruptedException::class)
        fun awaitDownloadWithTimeout(
            url: String,
            timeout: Long = 30000L
        ): String? {
            var filePath: String? = null
            // Blocks the calling thread until the download ends or the timeout expires.
            runBlocking {
                // On expiry, withTimeout throws TimeoutCancellationException out of this method
                // instead of returning null.
                withTimeout(timeout) {
                    filePath = downloadInternal(url)
                }
            }
            return filePath
        }
    }

}
