package com.tencent.qqmusic.openapisdk.model.download

/**
 * States of a song download task (DownloadTask.getStatus()): 1 finished, 2 failed, 3 canceled,
 * 4 waiting to start, 5 downloading, 6 paused.
 */
object DownloadStatus {

    /** Only a task that waits or runs can be paused. */
    @JvmStatic
    fun canPause(status: Int): Boolean = status == 4 || status == 5
}
