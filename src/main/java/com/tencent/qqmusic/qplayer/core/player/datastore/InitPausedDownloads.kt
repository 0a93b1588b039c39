/*
 * Moves every stored download whose status is not 1, 2 or 6 into status 6, writes each change to
 * the database, and then marks the manager initialized. The list is read before the mutex is
 * taken. Every entity's edit, state sync and write happen inside one lock hold, so other holders
 * of that mutex cannot interleave with them.
 */
package com.tencent.qqmusic.qplayer.core.player.datastore

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusiccommon.room.entity.DownloadEntity
import kotlinx.coroutines.sync.withLock

internal suspend fun initPausedDownloads() {
    val downloads: List<DownloadEntity> = DownloadDataStoreManager.loadDownloads(false)
    DownloadDataStoreManager.mutex.withLock {
        downloads.forEach {
            // Tasks not in state 1, 6 (paused) or 2 are moved to the paused state
            if (it.downloadStatus != 1
                && it.downloadStatus != 6
                && it.downloadStatus != 2
            ) {
                // For example, an entity in status 3 becomes 6, while one already in 2 is left as
                // it is.
                it.downloadStatus = 6
                MLog.debug(
                    "DownloadDataStoreManager",
                    "init, update task: [${it.songInfo.songName}] to pause state"
                )
                DownloadDataStoreManager.applyEntityState(it)
                DownloadDataStoreManager.dao.updateDownload(it)
                DownloadDataStoreManager.loadDownloads(false)
            }
        }
    }
    // Set only after the lock is released, so the flag is raised once all the updates are written.
    DownloadDataStoreManager.initialized = true
}
