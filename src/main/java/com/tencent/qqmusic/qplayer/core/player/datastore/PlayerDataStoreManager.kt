/*
 * Persists and restores the player's queue and state in a Room database so playback can be
 * recovered later. Writes go through setLastPlayerState and storePlayList, which return early
 * unless the media-button config flag is on, and run on an IO coroutine. Reads also launch IO jobs
 * and hand their results to a callback instead of returning them. A shared mutex serialises the
 * delete-then-insert writes and the player-state read, so that read never lands between a delete
 * and its insert. Restored recent plays get a "RestorePlaylist" song mark.
 */
package com.tencent.qqmusic.qplayer.core.player.datastore

import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.PlayerManagerImpl
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusiccommon.room.QQMusicDatabase
import com.tencent.qqmusiccommon.room.entity.PlayerStateEntity
import com.tencent.qqmusiccommon.room.entity.toSongEntity
import com.tencent.qqmusiccommon.room.entity.toSongInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object PlayerDataStoreManager {
    private const val TAG = "LastSongListManager"
    /**
     * Held across the delete-then-insert writes and the player-state read so they never
     * interleave; the getLastPlayerState callback also runs while it is held.
     */
    private val mutex = Mutex()

    private var lastPlayerIndex = 0

    private var lastPlayListSize = 0

    /**
     * Fetches recent plays for songId up to the limit on the IO dispatcher, drops entities that
     * fail to convert, and tags each remaining song with a fresh mark timestamped now.
     */
    private suspend fun getLastPlayListByLimit(songId: Long, limitSize: Int): List<SongInfo> =
        withContext(Dispatchers.IO) {
            // A non-positive limit means no limit
            val limit = if (limitSize <= 0) Int.MAX_VALUE else limitSize
            val list = QQMusicDatabase.getInstance().recentPlayDao().getRecentPlays(songId, limit)
            QLog.logDebug(TAG, "[getLastPlayListByLimit] get list size: ${list.size}, songId: $songId, limitSize: $limitSize")
            list.mapNotNull { songEntity ->
                val item = songEntity.toSongInfo() ?: return@mapNotNull null
                item.songMark = SongInfo.SongMark(null, null, null, System.currentTimeMillis(), "RestorePlaylist")
                item
            }
        }

    /**
     * Reads the first stored player state under the lock and passes it to block, or null when the
     * table is empty; crossinline lets the block be captured in the launched coroutine.
     */
    private inline fun getLastPlayerStateInternal(crossinline block: (PlayerStateEntity?) -> Unit): Job =
        AppScope.launchIO {
            QLog.logDebug(TAG, "[getLastPlayerStateInternal]")
            var playerState: PlayerStateEntity? = null
            mutex.withLock {
                playerState = QQMusicDatabase.getInstance().qqMusicPlayerDao().getAllPlayerStates().firstOrNull()
                block(playerState)
            }
        }

    /**
     * Returns -1 when the key was never written, which the limit logic turns into Int.MAX_VALUE,
     * so an unset size restores all recent plays.
     */
    private suspend fun loadLimitPlayListSize(): Int =
        SimpleMMKV.mmkv.getInt("KEY_LIMIT_LAST_PLAYLIST_SIZE", -1)

    /**
     * False when there is no special-need interface or config, so both write paths skip saving by
     * default.
     */
    private fun isNeedSaveToDataStore() =
        PlayerManagerImpl.getSpecialNeedInterface()?.getFunctionConfigParam()?.isMediaButton ?: false

    fun clearAllPlayListData() {
        AppScope.launchIO {
            QLog.logDebug(TAG, "[clearAllPlayListData]")
            mutex.withLock {
                QQMusicDatabase.getInstance().qqMusicSongDao().clearSongTables()
                QQMusicDatabase.getInstance().qqMusicPlayerDao().deleteAll()
            }
        }
    }

    /**
     * Snapshot of the live player; with no current song the id falls back to 0.
     */
    fun getCurrentPlayerState(): PlayerStateEntity {
        val songId = MusicPlayerHelper.getInstance().getCurSongInfo()?.songId ?: 0L
        val playMode = MusicPlayerHelper.getInstance().getPlayMode()
        // The shuffle order is only kept for play mode 105
        val shufflePlayList = if (playMode == 105) {
            MusicPlayerHelper.getInstance().getShufflePlayList().joinToString(", ")
        } else {
            ""
        }
        val playListType = MusicPlayerHelper.getInstance().getPlayListType()
        val playListId = MusicPlayerHelper.getInstance().getPlayListId()
        return PlayerStateEntity(songId, playMode, shufflePlayList, playListType, playListId)
    }

    /**
     * Songs that fail conversion are dropped, so the callback list can be shorter than the stored
     * table.
     */
    fun getLastAllSong(block: (List<SongInfo>) -> Unit): Job = AppScope.launchIO {
        QLog.logDebug(TAG, "[getLastAllSong] enter")
        val list = QQMusicDatabase.getInstance().qqMusicSongDao().getAllSongs()
        QLog.logDebug(TAG, "[getLastAllSong] get list size ${list.size}")
        block(list.mapNotNull { songEntity -> songEntity.toSongInfo() })
    }

    /**
     * Example: a stored size of 50 restores at most 50 recent plays for songId, while 0 or -1
     * restores them all.
     */
    fun getLastPlayListByLimit(songId: Long, block: (List<SongInfo>) -> Unit): Job = AppScope.launchIO {
        val limitSize = loadLimitPlayListSize()
        val list = getLastPlayListByLimit(songId, limitSize)
        block(list)
    }

    fun getLastPlayerState(block: (PlayerStateEntity?) -> Unit): Job = getLastPlayerStateInternal { playerState ->
        QLog.logDebug(TAG, "[getLastPlayerState] get last player state is  $playerState")
        block(playerState)
    }

    /**
     * Deleting all rows before the insert keeps at most one state row, which is why the reader
     * takes firstOrNull.
     */
    fun setLastPlayerState(playerStateEntity: PlayerStateEntity) {
        if (!isNeedSaveToDataStore()) {
            QLog.logDebug(TAG, "[setLastPlayerState] not need to save")
            return
        }
        lastPlayerIndex = playerStateEntity.playMode
        lastPlayListSize = playerStateEntity.parseShuffleList().size
        AppScope.launchIO {
            val dao = QQMusicDatabase.getInstance().qqMusicPlayerDao()
            QLog.logDebug(TAG, "[setLastPlayerState] save($playerStateEntity)")
            mutex.withLock {
                dao.deleteAll()
                dao.insertPlayerState(playerStateEntity)
            }
        }
    }

    /**
     * The whole song table is replaced, so passing an empty list clears the stored queue.
     */
    fun storePlayList(list: List<SongInfo>) {
        if (!isNeedSaveToDataStore()) {
            QLog.logDebug(TAG, "[storePlayList] not need to save")
            return
        }
        val listSize = list.size
        AppScope.launchIO {
            val dao = QQMusicDatabase.getInstance().qqMusicSongDao()
            mutex.withLock {
                QLog.logDebug(TAG, "[storePlayList] list size: $listSize")
                dao.clearSongTables()
                val songEntityList = list.map { it.toSongEntity() }
                val lastIndex = songEntityList.size - 1
                // Stored one by one in list order: the row key keeps the order
                for ((index, songEntity) in songEntityList.withIndex()) {
                    dao.addSongsWithSingers(listOf(songEntity))
                }
            }
        }
    }
}
