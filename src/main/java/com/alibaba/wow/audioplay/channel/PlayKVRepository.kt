/*
 * Persists one channel's current track and play mode in an MMKV store named after the ChannelType,
 * so each channel keeps separate data. Tracks are stored as fastjson strings, and an empty string
 * or a zero mode counts as nothing saved.
 */
package com.alibaba.wow.audioplay.channel

import com.alibaba.fastjson.JSON
import com.alibaba.wow.audioplay.data.ChannelType
import com.alibaba.wow.audioplay.data.PlayMode
import com.alibaba.wow.service.audioplay.MusicData
import com.taobao.tao.log.TLog
import com.tencent.mmkv.MMKV

class PlayKVRepository(private val source: ChannelType) : PlayRepository {

    private val storage = MMKV.mmkvWithID("${source.name}.repository", MMKV.SINGLE_PROCESS_MODE)

    val mmkv get() = storage

    override fun loadMusic(): MusicData? {
        val mJson = mmkv.getString(KEY_PLAY_MUSIC, "")
        if (!mJson.isNullOrEmpty()) {
            TLog.logv(TAG, "KV", source.title + " loadMusic: " + mJson)
            return JSON.parseObject(mJson, MusicData::class.java)
        }
        return null
    }

    override fun saveMusic(music: MusicData?) {
        val json = music?.let {
            JSON.toJSONString(it)
        } ?: ""
        mmkv.putString(KEY_PLAY_MUSIC, json).apply()
    }

    override fun loadPlayMode(): PlayMode? {

        val mode = mmkv.getInt(KEY_PLAY_MODE, 0)
        // A stored 0 is the unset default, so this returns null at once without logging; any other
        // value goes to PlayMode.parseOf.
        val playMode = if (mode == 0) return null else PlayMode.parseOf(mode)
        TLog.logv(TAG, "KV", source.title + " loadPlayMode: " + playMode)
        return playMode
    }

    override fun savePlayMode(mode: PlayMode) {

        mmkv.putInt(KEY_PLAY_MODE, mode.value).apply()
    }

    companion object {

        private const val KEY_PLAY_MUSIC = "play.music"
        private const val KEY_PLAY_MODE = "play.mode"

    }
}
