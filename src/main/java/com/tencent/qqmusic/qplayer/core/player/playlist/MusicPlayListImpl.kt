/*
 * A concrete playlist of SongInfo entries, identified by songId. findSongInfo matches a protocol
 * SongInfomation to an entry by key and copies its file path and download bitrate onto that entry.
 * addSongInfomations does the same for a batch. When SDK debug mode is on and the match is missing
 * or differs after conversion, both this list and the default PlayListManager list are printed to
 * the console.
 */
package com.tencent.qqmusic.qplayer.core.player.playlist

import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.SDKInsight
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusicsdk.player.playlist.PlayListManager
import com.tencent.qqmusicsdk.protocol.SongInfomation

class MusicPlayListImpl : MusicPlayList<SongInfo>() {

    companion object {
        private const val TAG = "MusicPlayListImpl-Edge"

        const val TYPE_101 = 101
        const val TYPE_102 = 102
        const val TYPE_103 = 103
        const val TYPE_104 = 104
        const val TYPE_105 = 105
        const val TYPE_106 = 106
        const val TYPE_107 = 107
        const val TYPE_108 = 108
        const val TYPE_109 = 109
        const val TYPE_1018 = 1018
        const val TYPE_1019 = 1019
        const val TYPE_1020 = 1020
        const val TYPE_1021 = 1021
    }

    private fun printPlayListIfNeeded(songInfo: SongInfo?, songInfomation: com.tencent.qqmusicsdk.protocol.SongInfomation?) {
        val shouldPrint = shouldPrintPlayList(songInfo, songInfomation)
        if (!shouldPrint) {
            return
        }
        ConsolePrinter.log(TAG, "printMusicPlayListIfNeed songInfo = $songInfo, songInfomation = $songInfomation")
        songs.forEach {
            ConsolePrinter.log(TAG, "printMusicPlayListIfNeed songInfo = $it\n")
        }
        PlayListManager.getDefaultInstance().playList?.playList?.forEach {
            ConsolePrinter.log(TAG, "printMusicPlayListIfNeed songInfomation = $it\n")
        }

    }

    /**
     * Counts as changed when there is no match, or when the converted entry is not equal to the
     * given SongInfomation. This depends on SongInfomation's equals.
     */
    private fun isSongInfoChanged(songInfo: SongInfo?, songInfomation: com.tencent.qqmusicsdk.protocol.SongInfomation?): Boolean {
        return songInfo == null || MusicPlayerHelper.toSongInfomation(songInfo) != songInfomation
    }

    private fun shouldPrintPlayList(songInfo: SongInfo?, songInfomation: com.tencent.qqmusicsdk.protocol.SongInfomation?): Boolean {
        return SDKInsight.config.isDebugEnabled() && isSongInfoChanged(songInfo, songInfomation)
    }
    fun isNetworkType(): Boolean {
        val type: Int = playListType
        // Type 5 counts only together with a playListId of exactly 99.
        return type == 2 || type == TYPE_101 || (type == 5 && playListId == 99L) || type == TYPE_1020 || type == TYPE_1018
    }

    override fun getSongId(songInfo: SongInfo): Long {
        return songInfo.songId
    }

    fun addSongInfomations(songInfomationList: ArrayList<com.tencent.qqmusicsdk.protocol.SongInfomation>) {
        // Results are ignored; the loop runs for the side effect of updating matching entries in
        // place.
        for (songInfomation in songInfomationList) {
            findSongInfo(songInfomation)
        }
    }
    /** Sum of the songs' durations in milliseconds. */
    fun getTotalDuration(): Long = songList.sumOf { it.durationMs() }

    override fun reset(id: Long, type: Int, songInfoList: List<SongInfo>) {
        super.reset(id, type, songInfoList)
    }

    fun findSongInfo(songInfomation: com.tencent.qqmusicsdk.protocol.SongInfomation?): SongInfo? {
        if (songInfomation == null) {
            QLog.logInfo(TAG, "getSongInfoUseSongInfomation songInfomation is null")
            return null
        }

        // Matches the entry's key against the SongInfomation's id, not songId, and the first match
        // wins.
        val ret = songs.find { it.key == songInfomation.id }
        if (ret != null) {
            // A null path is stored as an empty string.
            ret.filePath = songInfomation.getFilePath() ?: ""
            ret.downloadBitRate = songInfomation.downloadBitRate
            // Runs after the fields are copied, so the comparison sees the updated entry.
            printPlayListIfNeeded(ret, songInfomation)
        } else {
            printPlayListIfNeeded(null, songInfomation)
            QLog.logInfo(TAG,
                "getSongInfoUseSongInfomation can not find songInfo name = " + songInfomation.getName() +
                ", songId = ${songInfomation.songId}")
            QLog.logInfo(TAG, "getSongInfoUseSongInfomation songInfomation is null")
        }
        return ret
    }
}
