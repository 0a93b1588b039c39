/*
 * A stateless function object that broadcasts a task-removed event for each task it is invoked
 * with.
 */
package com.tencent.qqmusic.qplayer.core.download

import com.tencent.qqmusic.openapisdk.core.download.DownloadEvent

internal object DeleteSongsRemovedCallback : (DownloadSongTask) -> Unit {
    override fun invoke(task: DownloadSongTask) {
        DownloadManager.notifyEvent(
            DownloadEvent.DOWNLOAD_TASK_REMOVED,
            task
        )
    }
}
