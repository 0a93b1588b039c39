/*
 * Writes a debug snapshot of the player held by the play-list manager's audio player manager: its
 * wrapped media player, the current song's name, ids, bitrate, URL and file path, then extra
 * details chosen by player subclass.
 */
package com.tencent.qqmusicsdk.player.playermanager

import com.tencent.config.FileConfig
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.player.playlist.PlayListManager

object PlayerInspect {
    const val TAG = "PlayerInspect"

    fun logPlayerInfo() {
        val aPlayer = PlayListManager.getInstance(QQPlayerServiceNew.getContext()).audioPlayerManager.player
        MLog.debug(TAG, "use player $aPlayer  baseMediaPlayer ${aPlayer?.mPlayer}")
        // Only the first line is logged when no player exists.
        if (aPlayer == null) {
            return
        }
        MLog.debug(
            TAG, "SongInfo: ${aPlayer.mCurSongInfo.name}-${aPlayer.mCurSongInfo.songId}-${aPlayer.mCurSongInfo.songMid}-" + "${aPlayer.mCurSongInfo.downloadBitRate}\n" + "${aPlayer.mCurSongInfo.url}\n" + "${aPlayer.mCurSongInfo.filePath}\n" + "bitrate: ${aPlayer.songRate}"
        )
        // Try-play subclasses of LocalPlayer and DataSourcePlayer also land in these branches; the
        // encryption flag is true if either check matches.
        if (aPlayer is LocalPlayer) {
            MLog.info(
                TAG,
                "LocalPlayer mPlayUri:${aPlayer.mPlayUri} isEkey\uff1a${FileConfig.isEncryptedMusicFile(aPlayer.mPlayUri) || EncryptFileUtil.isEncrypted(
                    aPlayer.mPlayUri
                )}"
            )
        } else if (aPlayer is DataSourcePlayer) {
            MLog.info(
                TAG,
                "DataSourcePlayer isP2P: ${aPlayer.playArgs.bundle["p2pPlay"]}, " + "isEkey: ${aPlayer.playArgs.bundle["ekeyEncrypt"]}, " + "url: ${aPlayer.mPlayUri}"
            )
        }
    }

    fun release() {

    }
}
