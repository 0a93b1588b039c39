/*
 * Deletes one download task through the data store manager and passes it a callable that clears
 * the song's file path before calling block.
 */
package com.tencent.qqmusic.qplayer.core.player.datastore

import com.tencent.qqmusic.qplayer.core.download.DownloadSongTask

internal class DeleteDownloadSongAction(private val task: DownloadSongTask, private val block: ((DownloadSongTask) -> Unit)?) {

    suspend operator fun invoke() {
        DownloadDataStoreManager.deleteDownloadSong(task, true, ClearFilePathAction(task, block))
    }
}
