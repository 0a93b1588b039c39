/*
 * Inserts a download task's song into the download table while holding the data store's shared
 * mutex, then runs an optional block.
 */
package com.tencent.qqmusic.qplayer.core.player.datastore

import com.tencent.qqmusic.qplayer.core.download.DownloadSongTask
import kotlinx.coroutines.sync.withLock

internal class AddDownloadSongToDbAction(private val task: DownloadSongTask, private val block: (() -> Unit)?) {

    suspend operator fun invoke() {
        DownloadDataStoreManager.mutex.withLock {
            val songEntity = DownloadDataStoreManager.toEntity(task)
            DownloadDataStoreManager.prepareEntity(songEntity)
            DownloadDataStoreManager.downloadDao.insertDownload(songEntity)
            // Runs inside the lock, so only after the insert has returned.
            block?.invoke()
        }
    }
}
