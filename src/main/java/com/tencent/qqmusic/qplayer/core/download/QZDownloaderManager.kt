/*
 * Holds one lazily built QZDownloader bound to the application context and configured with
 * DownloadLog and a new QZDownloadConfig. getQZDownloader returns that same instance on every
 * call.
 */
package com.tencent.qqmusic.qplayer.core.download

import android.annotation.SuppressLint
import android.content.Context
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.qzdownloader.QZDownloader
import com.tencent.qqmusicsdk.network.download.QZDownloadConfig

@SuppressLint("StaticFieldLeak")
object QZDownloaderManager {

    /**
     * The downloader is created on the first getQZDownloader call. Kotlin's default lazy mode
     * synchronizes that creation across threads.
     */
    private val downloader by lazy {
        val application = UtilContext.getApp()
        createDownloader(application)
    }

    private fun createDownloader(context: Context): QZDownloader {
        return QZDownloader(context)
            .setLog(DownloadLog())
            .setConfig(QZDownloadConfig())
    }

    fun getQZDownloader(): QZDownloader {
        return downloader
    }
}
