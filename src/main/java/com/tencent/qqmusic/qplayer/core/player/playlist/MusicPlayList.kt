/*
 * Holds an ordered list of songs along with the list's id and type, and offers insert, update,
 * move, lookup and removal on it. Subclasses supply getSongId, which indexOfSongId, findSongById
 * and addToNext use to match songs by id. updateSong and the remove methods match by equals
 * instead. Every insert goes through insertSongs, which clamps out-of-range positions to the end.
 * reset is the only place the id and type change, and it replaces the whole contents.
 */
package com.tencent.qqmusic.qplayer.core.player.playlist

import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.PlayerManagerImpl
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import com.tencent.qqmusicplayerprocess.songinfo.ISongInfo
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 播放列表管理类
 */
abstract class MusicPlayList<SIB : ISongInfo> {
    /**
     * CopyOnWriteArrayList copies its array on each change, so a loop over the list sees a fixed
     * snapshot while other threads edit it.
     */
    protected val songList = CopyOnWriteArrayList<SIB>()
    /**
     * Returns the live list itself, not a copy, so callers see later changes.
     */
    val songs: List<SIB>
        get() = songList

    fun isOrderedType(): Boolean {
        val type: Int = playListType
        return type == TYPE_ONE || type == TYPE_TWENTY_EIGHT || type == TYPE_TWENTY_NINE || type == TYPE_THIRTY
    }

    abstract fun getSongId(songInfo: SIB): Long

    fun insertSong(songInfo: SIB, position: Int): Boolean {
        val songInfoList: MutableList<SIB> = ArrayList()
        songInfoList.add(songInfo)
        return insertSongs(songInfoList, position)
    }

    fun insertSongs(insertSongInfoList: List<SIB>, position: Int): Boolean {
        if (insertSongInfoList.isEmpty()) {
            QLog.logInfo(TAG, "insert error insert list is empty")
            return false
        }
        // Example: with 3 songs, a position of 7 or -1 appends at index 3, while position 2
        // inserts before the current third song.
        val insertPosition = if (position > songList.size || position < 0) songList.size else position
        QLog.logDebug(TAG, "insert index = $position, position = $insertPosition")
        var result = false
        try {
            // Any exception is logged and yields false. One example is an index that has become
            // too large because the list shrank after the check.
            result = songList.addAll(insertPosition, insertSongInfoList)
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/playlist/MusicPlayList", "insert")
        }
        return result
    }

    open fun updateSong(songInfo: SIB): Boolean {
        val result: Boolean
        // Matching uses SIB's equals, not getSongId, so a changed copy is found only if equals
        // still holds.
        val index = songList.indexOf(songInfo)
        if (index >= 0) {
            songList[index] = songInfo
            result = true
        } else {
            result = false
        }
        return result
    }

    fun updateSongs(updateSongInfoList: List<SIB>): Boolean {
        var result = false
        for (songInfo in updateSongInfoList) {
            // Gives true if at least one song was replaced, and later songs are still tried after
            // a miss.
            result =
                if (updateSong(songInfo))
                    true
                else
                    result
        }
        return result
    }

    fun addToNext(songInfo: SIB, afterIndex: Int): Boolean {
        // removeLogger holds the index of the first song with the same id, or -1.
        val removeLogger = indexOfSongId(getSongId(songInfo))
        if (removeLogger < 0) {
            return insertSong(songInfo, afterIndex + 1)
        } else if (removeLogger == afterIndex) {
            QLog.logDebug(TAG, "addToNext same song ignore")
            return false
        }
        var result = true
        val controlInterface = PlayerManagerImpl.getSpecialNeedInterface()
        // The entry is moved (removed and reinserted) only when the flag is set or the app is not
        // in low-memory mode. Otherwise a second entry is inserted and the old one stays.
        if ((controlInterface?.getFunctionConfigParam()?.isMediaSessionProgress ?: false) || !QQMusicConfigNew.isLowMemoryMode()) {
            // Example: [A,B,C,D], A at 0, afterIndex 2. Inserting at 3 gives [A,B,C,A,D], and
            // removing index 0 gives [B,C,A,D]. The removal comes after the insert because the old
            // index is lower and is not shifted.
            if (removeLogger < afterIndex) {
                result = insertSong(songInfo, afterIndex + 1)
                removeAt(removeLogger)
            } else if (removeLogger == afterIndex + 1) {
                QLog.logDebug(TAG, "addToNext ignore")
            } else {
                // Removing first leaves indices up to afterIndex unshifted. Example: [A,B,C,D], D
                // at 3, afterIndex 0. Removing gives [A,B,C], and inserting at 1 gives [A,D,B,C].
                removeAt(removeLogger)
                result = insertSong(songInfo, afterIndex + 1)
            }
        } else {
            result = insertSong(songInfo, afterIndex + 1)
        }
        return result
    }

    fun findSongById(songId: Long): SIB? {
        for (sib in songList) {
            if (getSongId(sib) == songId) {
                return sib
            }
        }
        return null
    }

    /**
     * An out-of-range index yields null rather than an exception, unlike removeAt.
     */
    fun getSongAt(index: Int): SIB? {
        if (index < 0) {
            return null
        }
        if (index >= songList.size) {
            return null
        }
        return songList[index]
    }

    fun removeAt(index: Int): SIB {
        return songList.removeAt(index)
    }

    fun removeSong(songInfo: SIB): Boolean {
        return songList.remove(songInfo)
    }

    fun removeSongs(insertSongInfoList: List<SIB>): Boolean {
        // A set is used, so every entry equal to any given song is removed, including duplicates.
        return songList.removeAll(insertSongInfoList.toSet())
    }

    fun getDefaultMode(): Int {
        return 0
    }

    open fun clear() {
        songList.clear()
    }

    open fun reset(id: Long, type: Int, songInfoList: List<SIB>) {
        this.playListId = id
        this.playListType = type
        songList.clear()
        songList.addAll(songInfoList)
    }

    /**
     * Returns the first match's position, or -1 when no song has that id.
     */
    fun indexOfSongId(songId: Long): Int {
        var i = 0
        for (sib in songList) {
            if (getSongId(sib) == songId) {
                return i
            }
            i++
        }
        return -1
    }

    fun size(): Int {
        return songList.size
    }

    fun isEmpty(): Boolean {
        return songList.isEmpty()
    }

    fun isRadioType(): Boolean {
        return TYPE_FIVE == playListType
    }

    var playListId: Long = 0
        private set

    var playListType: Int = 0
        private set

    companion object {
        private val TAG = "IPlayList"

        const val TYPE_NONE: Int = 0
        const val TYPE_ONE: Int = 1
        const val TYPE_TWO: Int = 2
        const val TYPE_FIVE: Int = 5
        const val TYPE_ELEVEN: Int = 11
        const val TYPE_SIXTEEN: Int = 16
        const val TYPE_TWENTY_EIGHT: Int = 28
        const val TYPE_TWENTY_NINE: Int = 29
        const val TYPE_THIRTY: Int = 30
        const val TYPE_THIRTY_ONE: Int = 31
        const val TYPE_THIRTY_TWO: Int = 32
    }
}
