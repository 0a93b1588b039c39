/*
 * Queues each song for download at the quality the rule allows, then saves a new stored task or
 * marks the existing stored one as waiting. It signals task-added once, after the loop, and only
 * when at least one new entity was saved. Finally it starts the queue runner if no job is set.
 */
package com.tencent.qqmusic.qplayer.core.download

import com.tencent.qqmusic.openapisdk.core.download.DownloadError
import com.tencent.qqmusic.openapisdk.core.download.DownloadEvent
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.core.player.datastore.DownloadDataStoreManager

// 将歌曲添加到下载队列， 会检测歌曲是否已经在下载列表中
internal suspend fun addSongsToDownloadList(songs: List<SongInfo>, quality: Int) {
    var hasAdd = false
    songs.forEach {
        // 队列中如果有一样的歌曲下载任务，则不添加
        if (DownloadManager.queue.find { queue -> queue.songId == it.songId && queue.quality == quality } == null) {
            // The quality is adjusted for each song before it is queued or stored.
            var availQuality = DownloadQualityRule.getAvailableQuality(it, quality)
            // 如果队列中没有这个下载任务，则将这个任务添加到队列
            val queueItem = DownloadManager.DownloadQueueItem(it, availQuality)
            if (!DownloadManager.queue.contains(queueItem)){
                DownloadManager.queue.add(queueItem)
            }
            // 如果下载任务集合中没有这个歌曲的下载任务
            val taskInDb = DownloadDataStoreManager.findTask(it)
            if (taskInDb == null) {
                hasAdd = true
                val downloadEntity =
                    DownloadManager.createDownloadEntity(
                        it,
                        availQuality,
                        DownloadPermissionHelper.checkSongCanDownload(song = it, quality = availQuality) != DownloadError.OK
                    )
                DownloadDataStoreManager.saveEntity(downloadEntity)
            } else { // 否则只需要更新下载状态即可
                // 将 taskInDb 的状态改为 wait，并更新到数据库
                taskInDb.setStatus(4)
                DownloadDataStoreManager.updateTaskStatus(taskInDb) {
                    DownloadManager.notifyEvent(DownloadEvent.DOWNLOAD_WAIT_STATUS_CHANGE, taskInDb)
                }
            }
        }
    }
    if (hasAdd) {
        DownloadManager.notifyEvent(DownloadEvent.DOWNLOAD_TASK_ADDED, null)
    }
    // This runs last, after every song has been queued and stored.
    if(DownloadManager.job == null) {
        DownloadManager.startQueue()
    }
}
