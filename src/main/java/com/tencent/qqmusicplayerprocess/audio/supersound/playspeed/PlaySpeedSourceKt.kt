/*
 * Reads the playback speed for the song now playing in the playlist, asking the player process's
 * play-speed interface. The result stays 1.0 when there is no current song or no interface, and
 * each lookup is logged. PlaySpeedEffectBuilder uses it as its default speed.
 */
@file:JvmName("PlaySpeedSourceKt")

package com.tencent.qqmusicplayerprocess.audio.supersound.playspeed

import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicplayerprocess.util.PlayerProcessHelper
import com.tencent.qqmusicsdk.player.playlist.PlayListManager
import com.tencent.qqmusicsdk.sdklog.SDKLog

val currentSpeed: Float
    get() {
        var result = 1.0F

        val playSong = PlayListManager.getInstance(QQPlayerServiceNew.getContext()).curSong

        if (playSong != null) {
            val playSpeedInterface = PlayerProcessHelper.getInstance().playSpeedInterface
            if (playSpeedInterface != null) {
                // The interface decides the speed for this song, so different songs can each have
                // their own speed.
                result = playSpeedInterface.getPlaySpeed(playSong)
            } else {
                SDKLog.error("PlaySpeedEffectBuilder", "getSpeed error playSpeedInterface is null")
            }
            SDKLog.info("PlaySpeedEffectBuilder", "getSpeed playSong id = ${playSong.songId}, name = ${playSong.name}, version = ${playSong.version}, speed = $result")
        } else {
            SDKLog.error("PlaySpeedEffectBuilder", "getSpeed error playSong is null")
        }
        return result
    }
