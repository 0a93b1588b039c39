/*
 * Collects the arguments for a P2PDownloader and builds it only after validation. fromUrl wraps a
 * single url in a list, and fromUrlList takes a list as it is. Each optional setter stores one
 * value and returns the builder for chaining, so setters must be called before build(). Options
 * left unset stay null or 0, and the downloader treats those as absent.
 */
package com.tencent.qqmusicsdk.player.playermanager.downloader

import androidx.annotation.NonNull
import com.tencent.qqmusic.innovation.common.logging.MLog

/**
 * The constructor is private, so instances come only from fromUrl and fromUrlList.
 */
class P2PDownloaderBuilder private constructor(
    @NonNull private val urls: List<String>,
    @NonNull private val fileId: String,
    @NonNull private val downloadPath: String,
    @NonNull private val downloadType: Int,
    @NonNull private val downloadListener: P2PDownloader.P2PDownloadListener
) {

    private var md5: String? = null
    private var size = 0L
    private var header: HashMap<String, String>? = null
    // 时长，单位毫秒
    private var durationMs: Long = 0

    companion object {
        private const val TAG = "P2PDownloaderBuilder"
        @JvmStatic
        fun fromUrl(
            url: String,
            fileId: String,
            downloadPath: String,
            downloadType: Int,
            downloadListener: P2PDownloader.P2PDownloadListener
        ): P2PDownloaderBuilder {
            return P2PDownloaderBuilder(listOf(url), fileId, downloadPath, downloadType, downloadListener)

        }

        @JvmStatic
        fun fromUrlList(
            url: List<String>,
            fileId: String,
            downloadPath: String,
            downloadType: Int,
            downloadListener: P2PDownloader.P2PDownloadListener
        ): P2PDownloaderBuilder {
            return P2PDownloaderBuilder(url, fileId, downloadPath, downloadType, downloadListener)
        }
    }

    /**
     * Rejects an empty list, an empty first url, an empty fileId or an empty downloadPath, and
     * logs all of them. This ensures start() can read urls[0]; only the first url is checked.
     */
    private fun isValid()
    : Boolean {
        return if (urls.isEmpty() || urls[0].isEmpty() || fileId.isEmpty() || downloadPath.isEmpty()) {
            MLog.error(
                TAG, "url = $urls fileId = $fileId downloadPath = $downloadPath"
            )
            false
        } else {
            true
        }
    }

    /**
     * Returns null when validation fails or downloadType is TYPE_SONG. Otherwise it builds a
     * downloader from the current state, so each further call returns another downloader with the
     * same settings.
     */
    fun build(): P2PDownloader? {
        return if (!isValid()) {
            null
        } else if (downloadType == P2PDownloader.TYPE_SONG) {
             null
        } else {
            P2PDownloader(
                urls, fileId, downloadPath, downloadListener, header, md5, size, downloadType, durationMs
            )
        }
    }

    /**
     * The map is stored as given, so changes made to it before build() are passed to the
     * downloader.
     */
    fun setHeader(header: HashMap<String, String>): P2PDownloaderBuilder {
        this.header = header
        return this
    }

    fun setDurationMs(durationMs: Long): P2PDownloaderBuilder {
        this.durationMs = durationMs
        return this
    }

    fun setMd5(md5: String): P2PDownloaderBuilder {
        this.md5 = md5
        return this
    }

    fun setSize(size: Long): P2PDownloaderBuilder {
        this.size = size
        return this
    }
}
