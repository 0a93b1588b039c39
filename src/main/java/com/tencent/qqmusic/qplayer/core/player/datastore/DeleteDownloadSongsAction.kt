/*
 * Deletes the downloads of a batch of songs while holding the data store's shared mutex. Each song
 * becomes a task, and each task is deleted in its own coroutine. The callback reports whether the
 * whole batch finished without an exception.
 */
package com.tencent.qqmusic.qplayer.core.player.datastore

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.core.download.DownloadSongTask
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.withLock

internal class DeleteDownloadSongsAction(
    private val songs: List<SongInfo>,
    private val callback: ((Boolean) -> Unit)?,
    private val block: ((DownloadSongTask) -> Unit)?,
) {

    /**
     * Deletions start as async children of the given scope, so they run concurrently and are
     * cancelled together with it.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        DownloadDataStoreManager.mutex.withLock {
            try {
                MLog.debug("DownloadDataStoreManager", "deleteDownloadSongs size: ${songs.size}")

                // Songs for which createTask returns null are skipped. For example, three songs
                // with one unresolvable task give two deletions. An empty list awaits nothing and
                // reports true.
                songs.mapNotNull {
                    val task = DownloadDataStoreManager.createTask(it)
                    if (task != null) {
                        scope.async {
                            DeleteDownloadSongAction(task, block).invoke()
                        }
                    } else {
                        null
                    }
                }.awaitAll()
                callback?.invoke(true)
            } catch (e: Exception) {
                MethodCallLogger.logException(
                    e,
                    "com/tencent/qqmusic/qplayer/core/player/datastore/DownloadDataStoreManager\$deleteDownloadSongs\$1",
                    "invokeSuspend",
                )
                MethodCallLogger.logException(
                    e,
                    "com/tencent/qqmusic/qplayer/core/player/datastore/DownloadDataStoreManager\$deleteDownloadSongs\$1",
                    "invokeSuspend",
                )
                MethodCallLogger.logException(
                    e,
                    "com/tencent/qqmusic/qplayer/core/player/datastore/DownloadDataStoreManager\$deleteDownloadSongs\$1",
                    "invokeSuspend",
                )
                MLog.i(
                    "DownloadDataStoreManager",
                    "deleteDownloadSongs error: $e",
                )
                // One failed song makes the whole batch report false.
                callback?.invoke(false)
            }
        }
    }
}
