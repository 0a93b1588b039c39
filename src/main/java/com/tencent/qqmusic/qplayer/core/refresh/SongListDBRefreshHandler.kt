package com.tencent.qqmusic.qplayer.core.refresh

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.core.player.datastore.PlayerDataStoreManager
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Refreshes the song data of the play list stored in the database (the list restored at the next
 * start), so that it does not keep play rights or tokens that changed.
 */
object SongListDBRefreshHandler {

    private const val TAG = "SongListDBRefreshHandler"

    /**
     * @param accountChanged true when the refresh follows a change of the signed-in user.
     */
    suspend fun refresh(accountChanged: Boolean) {
        val stored = suspendCoroutine<List<SongInfo>> { continuation ->
            PlayerDataStoreManager.getLastAllSong { continuation.resume(it) }
        }
        MLog.info(TAG, "refresh stored list, size: ${stored.size}, accountChanged: $accountChanged")
        if (stored.isEmpty()) {
            return
        }
        val refreshed = SongInfoRefreshHandler.refreshSongList(stored)
        if (refreshed.isEmpty()) {
            return
        }
        // Keeps the stored order; songs the server did not return stay as they were.
        val byId = refreshed.associateBy { it.songId }
        PlayerDataStoreManager.storePlayList(stored.map { byId[it.songId] ?: it })
    }
}
