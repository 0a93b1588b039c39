package com.tencent.qqmusicsdk.player.playermanager.downloader

import com.tencent.qqmusicsdk.protocol.SongInfomation

/**
 * Contract for a song downloader driven by a start/stop lifecycle. Progress and errors are
 * reported through P2PDownloadListener.
 */
interface IP2PSongDownloader {

    interface P2PDownloadListener {
        fun onFinish(filepath: String?)

        fun onProgress(taskId: Int, current: Long, total: Long, url: String?)

        /**
         * The default drops moduledId and forwards to onProgress. Override it only when the module
         * matters.
         */
        fun onProgressDetail(moduledId: Int, taskId: Int, current: Long, total: Long, url: String?) {
            onProgress(taskId, current, total, url)
        }
        fun onError(errorCode: Int, errorMsg: String?)

        /**
         * The default drops moduledId and forwards to onError.
         */
        fun onErrorDetail(moduledId: Int, errorCode: Int, errorMsg: String?) {
            onError(errorCode, errorMsg)
        }

    }

    fun start()

    fun stop()


    fun getTaskId(): Int?

    fun getCurrentUrl(): String?

    fun setDownloadListener(listener: P2PDownloadListener?)

    fun resolveUrl(url: String?): String?

    fun resolveFirstUrl(urls: List<String>?): String? {
        return resolveUrl(urls?.firstOrNull())
    }

    fun startDownload(url: String?, songInfo: SongInfomation?, path: String?)

    /**
     * The default ignores downloaderType and every URL after the first.
     */
    fun startDownloadWithUrls(urls: List<String>?, songInfo: SongInfomation?, path: String?, downloaderType: Int) {
        startDownload(urls?.firstOrNull(), songInfo, path)
    }
}
