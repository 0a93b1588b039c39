package com.tencent.qqmusic.openapisdk.core.download

import com.tencent.qqmusic.openapisdk.model.SongInfo

/**
 * 下载回调
 */
interface DownloadListener {
    /**
     * 下载事件回调
     */
    fun onDownloadEvent(event: DownloadEvent, task: DownloadTask?)

    /**
     * 错误回调
     */
    fun onSongError(song: SongInfo, error: DownloadError)

    /**
     * 任务错误回调
     */
    fun onTaskError(task: DownloadTask, error: DownloadError)
}
