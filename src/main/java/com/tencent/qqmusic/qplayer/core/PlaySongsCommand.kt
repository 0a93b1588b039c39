/*
 * A play-songs request packaged as a function object. Invoking it logs the request and records
 * play focus for the chosen position. It then hands the songs and the PlayParam fields to
 * MusicPlayerHelper.playSongs.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.openapisdk.model.PlayParam
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.QLogEx
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import kotlin.jvm.internal.Ref

/**
 * pos is a shared Ref.IntRef, so its value is read when the command is invoked, not when it is
 * built; a caller changing it beforehand changes the start index passed to the player.
 */
internal class PlaySongsCommand(
    private val pos: Ref.IntRef,
    private val playParam: PlayParam,
    private val playerManager: PlayerManagerImpl,
    private val newSongs: ArrayList<SongInfo>,
) : () -> Int {
    override fun invoke(): Int {
        QLogEx.PlayControl.logDebug(
            "PlayerManagerImpl",
            "execute play command pos = ${pos.element}, playParam.hashCode = ${playParam.hashCode()}"
        )
        // First parameter keeps its default, the position goes to the second one
        playerManager.recordPlayFocusIfNeed(pos = pos.element)
        MusicPlayerHelper.getInstance().playSongs(
            playParam.playListTypeId,
            playParam.playListType,
            newSongs,
            pos.element,
            playParam.from,
            playParam.playMode,
            false,
            playParam.startPlay
        )
        // The helper's own playSongs result is not returned, so callers always get 0.
        return 0
    }
}
