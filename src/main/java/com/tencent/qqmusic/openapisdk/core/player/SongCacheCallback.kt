/*
 * Cache event listener. All three methods are marked @WorkerThread, so UI work inside them must be
 * moved to the main thread.
 */
package com.tencent.qqmusic.openapisdk.core.player

import androidx.annotation.WorkerThread
import com.tencent.qqmusic.openapisdk.model.SongInfo

interface SongCacheCallback {

    @WorkerThread
    fun onSongCached(songInfo: SongInfo?)

    @WorkerThread
    fun onCacheProgress(songInfo: SongInfo, progress: Int)

    @WorkerThread
    fun onCacheComplete()

}
