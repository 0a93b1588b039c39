/*
 * Callable that clears a task's song file path, then passes that same task to an optional
 * callback.
 */
package com.tencent.qqmusic.qplayer.core.player.datastore

import com.tencent.qqmusic.qplayer.core.download.DownloadSongTask

internal class ClearFilePathAction(
    private val task: DownloadSongTask,
    private val block: ((DownloadSongTask) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        task.song.filePath = null
        block?.invoke(task)
    }
}
