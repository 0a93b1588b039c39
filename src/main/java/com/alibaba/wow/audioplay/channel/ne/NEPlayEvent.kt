/*
 * Bridges AGUIController callbacks into NEPlayChannel state for one channel source. init registers
 * this object under the source name and release removes it, so callbacks arrive only between those
 * two calls. A status callback parses the JSON payload into NEMusicData. While playback has not
 * started, it carries over the current song's speed and playlistOnly. It then pushes song, speed,
 * play mode and state to the channel and checks the song's favourite status. Progress callbacks
 * forward the position and the audioLength parsed from playInfo.
 */
package com.alibaba.wow.audioplay.channel.ne

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.wow.audioplay.agui.AGUIController
import com.alibaba.wow.audioplay.agui.AGUIPlayStatus
import com.alibaba.wow.audioplay.agui.IAGUIStatusListener
import com.alibaba.wow.audioplay.channel.PlayEvent
import com.alibaba.wow.audioplay.channel.ne.bean.AudioPlayInfo
import com.alibaba.wow.audioplay.channel.ne.bean.NEMusicData
import com.taobao.tao.log.TLog

internal class NEPlayEvent(
    private val channel: NEPlayChannel,
    private val agui: AGUIController
) : PlayEvent, IAGUIStatusListener {

    /**
     * Serves as the key to add and remove the AGUI listener, the source name given to toMusicData,
     * and the prefix of log lines.
     */
    private val sourceName = channel.source.name

    private fun syncFavourite(id: String?) {
        if (id.isNullOrEmpty()) {
            return
        }

        // The result arrives asynchronously, and a failed check leaves the channel's favourite
        // flag as it was.
        channel.favourite.checkFavourite(id).subscribe {
            if (it.isSuccess) {
                channel.updateFavourite(id, it.getOrThrow())
            }
        }
    }

    private fun applyPlayMode(mode: String?, playMode: Int) {
        // The mode string is applied only when the MusicData playMode is positive; with 0 or a
        // null string the channel keeps its current mode.
        if (mode != null && playMode > 0) {
            channel.onPlayModeChanged(NEUtils.convertMode(mode))
        }
    }

    private fun applyMusic(neMusic: NEMusicData) {
        val musicData = neMusic.toMusicData(sourceName)

        channel.setCurrentMusic(musicData)
        channel.setPlaySpeed(musicData.speedValue)

        applyPlayMode(neMusic.playMode, musicData.playMode) //同步播放模式

        syncFavourite(musicData.rawId)
    }

    private fun parseAudioLength(playInfo: String?): Long {
        if (playInfo.isNullOrEmpty()) {
            return 0L
        }

        return try {
            // A null parse result and any parse exception both give 0L, which updatePlayTime then
            // receives as the length.
            JSON.parseObject(playInfo, AudioPlayInfo::class.java)?.audioLength ?: 0
        } catch (e: Exception) {
            TLog.loge("AudioPlay", "NEEvent", "$sourceName 解析playInfo中的audioLength失败: $e")
            0L
        }
    }

    private fun updateAudioExt(status: AGUIPlayStatus, newMusic: NEMusicData?) {
        val audioExt = newMusic?.parseAudioExt()
        TLog.logi("AudioPlay", "NEEvent", "$sourceName 解析 audioExt: $audioExt, agui playlistOnly: ${newMusic?.playlistOnly}")

        //未开始播放时，沿用当前歌曲的倍速和 playlistOnly
        if (status != AGUIPlayStatus.PLAYER_STATUS_STARTED && newMusic != null && audioExt != null) {
            // The parsed audioExt and the NEMusicData fields are both overwritten, so applyMusic
            // later sets the old speed. If no song is current yet, the payload's values stay.
            val oldMusic = channel.currentMusic.value
            if (oldMusic != null) {
                audioExt.speedValue = oldMusic.speedValue.toString()
                newMusic.audioExt = JSON.toJSONString(audioExt)
                newMusic.speedValue = oldMusic.speedValue.toString()
                newMusic.playlistOnly = oldMusic.playlistOnly
                TLog.logi(
                    "AudioPlay",
                    "NEEvent",
                    "$sourceName 更新 audioExt: ${newMusic.audioExt},new playlistOnly: ${newMusic.playlistOnly},musicData playlistOnly: ${oldMusic.playlistOnly}"
                )
            }
        }
    }

    override fun onStatus(
        status: AGUIPlayStatus,
        data: String?
    ) {
        TLog.logi("AudioPlay", "NEEvent", "AGUI onStatusCallback data:$data")

        val newMusic = NEUtils.parseMusicData(data)
        // Must run before applyMusic so that the carried-over speed and playlistOnly are what
        // reach the channel.
        updateAudioExt(status, newMusic)
        val state = NEUtils.convertState(status)

        newMusic?.let { applyMusic(it) }

        channel.onStateChanged(state)

        // reset runs after the state change and only for statuses whose isPlaying is true.
        if (status.isPlaying) {
            channel.reset()
        }
    }


    override fun onPlayProgress(
        playProgress: Long,
        playSpeed: Float,
        playInfo: String?
    ) {
        //解析播放信息中的播放时长
        val playTime = parseAudioLength(playInfo)

        channel.updatePlayTime(playProgress, playTime)
    }

    //初始化监听
    override fun init(context: Context?) {
        agui.addStatusListener(sourceName, this)
    }

    override fun onPlaySpeedCallback(
        playSpeed: Float,
        playInfo: String?
    ) {
        channel.setPlaySpeed(playSpeed)
    }

    override fun release() {
        agui.removeStatusListener(sourceName)
    }
}
