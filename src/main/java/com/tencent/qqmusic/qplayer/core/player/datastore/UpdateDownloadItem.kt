/*
 * Saves one download task's current state: it converts the task to an entity, applies that
 * entity's state and writes it to the database, all under the shared mutex.
 */
package com.tencent.qqmusic.qplayer.core.player.datastore

import com.tencent.qqmusic.qplayer.core.download.DownloadSongTask
import kotlinx.coroutines.sync.withLock

internal suspend fun updateDownloadItem(item: DownloadSongTask, callback: (() -> Unit)? = null) {
    DownloadDataStoreManager.mutex.withLock {
        val gson = DownloadDataStoreManager.toEntity(item)
        DownloadDataStoreManager.applyEntityState(gson)
        DownloadDataStoreManager.dao.updateDownload(gson)
        // The callback runs while the mutex is still held, so it must not lock that non-reentrant
        // mutex again, or it will suspend forever.
        callback?.invoke()
    }
}
