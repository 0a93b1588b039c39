package com.tencent.qqmusicsdk.player.playermanager.downloader

import com.tencent.qqmusicsdk.protocol.SongInfomation

/**
 * Contract for a song downloader driven by a start/stop lifecycle. Progress and errors are
 * reported through P2PDownloadListener.
 */
interface IP2PSongDownloader {

    interface P2PDownloadListener {
        fun onDownloadFinished(filepath: String?)

        fun onDownloadProgress(taskId: Int, current: Long, total: Long, url: String?)

        /**
         * The default drops moduledId and forwards to onDownloadProgress. Override it only when
         * the module matters.
         */
        fun onProgressDetail(moduledId: Int, taskId: Int, current: Long, total: Long, url: String?) {
            onDownloadProgress(taskId, current, total, url)
        }
        fun onDownloadError(errorCode: Int, errorMsg: String?)

        /**
         * The default drops moduledId and forwards to onDownloadError.
         */
        fun onErrorDetail(moduledId: Int, errorCode: Int, errorMsg: String?) {
            onDownloadError(errorCode, errorMsg)
        }

    }

    /**
     * Opens a play task on the urls and returns its local proxy url, or null.
     */
    fun startPlay(urls: List<String>?): String?

    fun startPlayByUrl(url: String?): String?

    fun stopPlay()

    fun stopDownload()

    fun clearCache(): Int?

    fun getFileId(): String?

    fun setDownloadListener(listener: P2PDownloadListener?)

    fun startDownloadByUrl(url: String?, songInfo: SongInfomation?, cacheExtra: String?)

    fun startDownload(urlList: List<String>?, songInfo: SongInfomation?, cacheExtra: String?, bitrate: Int)
}
