/*
 * Stateless helpers that turn NE payloads into app types: mode strings into PlayMode, AGUI
 * statuses into PlayState, and JSON strings into NEMusicData. Each conversion logs its result.
 */
package com.alibaba.wow.audioplay.channel.ne

import com.alibaba.fastjson.JSON
import com.alibaba.wow.audioplay.agui.AGUIPlayStatus
import com.alibaba.wow.audioplay.apm.AudioPlayApm
import com.alibaba.wow.audioplay.channel.ne.bean.NEMusicData
import com.alibaba.wow.audioplay.data.PlayMode
import com.alibaba.wow.audioplay.data.PlayState
import com.taobao.tao.log.TLog

object NEUtils {

    fun convertMode(neMode: String?): PlayMode {
        return PlayMode.parseOf(neMode).apply {
            TLog.logi("AudioPlay", "NEPlay", "NE的Mode转换: ${this.title}($neMode)")
        }
    }

    fun convertState(neState: AGUIPlayStatus): PlayState {
        // Paused is tested before playing, so a status that reports both maps to PAUSE; any other
        // status becomes IDLE.
        val state = if (neState.isPaused) {
            PlayState.PAUSE
        } else if (neState.isPlaying) {
            PlayState.PLAYING
        } else {
            PlayState.IDLE
        }

        TLog.logv("AudioPlay", "State", "NEState: ${state.title}($neState)")
        return state
    }

    fun parseMusicData(data: String?): NEMusicData? {
        // Null, empty and unparsable data all give null. Parse failures are reported to
        // AudioPlayApm together with the raw data.
        if (data.isNullOrEmpty()) {
            return null
        }

        return try {
            JSON.parseObject(data, NEMusicData::class.java)
        } catch (e: Exception) {
            AudioPlayApm.logError("NEPlay", "parseNEMusicData failed: ${e.message},data: $data")
            null
        }
    }

}
