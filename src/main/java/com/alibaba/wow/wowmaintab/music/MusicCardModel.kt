/*
 * Connects a music card to the audio play service and parses song JSON into MusicData. Each
 * control or query method reaches the service through one lazy lookup and wraps the caller's
 * callback in MusicModelCallback. When the service is null, the call is skipped and the callback
 * gets a failure reading "service is null". The play-state listener is kept in a field so that
 * clearPlayStateListener can later unregister the same instance.
 */
package com.alibaba.wow.wowmaintab.music

import com.alibaba.wow.oneservice.core.OneServiceProvider
import com.alibaba.wow.service.audioplay.AudioPlayListener
import com.alibaba.wow.service.audioplay.AudioPlayService
import com.alibaba.wow.service.audioplay.MusicData
import org.json.JSONObject

/**
 * 音乐卡片模型，用于处理与音乐播放相关的逻辑。
 *
 * 该类提供了播放控制功能（暂停、恢复、切换下一首/上一首、收藏），
 * 以及获取播放上下文和信息的方法。它还管理播放状态监听器。
 *
 * @property serviceLazy 音频播放服务的延迟初始化实例。
 * @property playStateListener 音频播放事件的监听器。
 */
class MusicCardModel {

    /**
     * The lookup runs once, on first access, and its result is cached for the life of this model,
     * even when it is null, so a missing service stays missing.
     */
    private val serviceLazy =
        lazy { OneServiceProvider.getService(AudioPlayService::class.java) }

    private val service
        get() = serviceLazy.value


    /**
     * A null or empty cover object gives null, and a missing title or img becomes an empty string.
     */
    private fun parseCover(coverJson: JSONObject?): MusicData.Cover? =
        if (coverJson != null && coverJson.length() > 0) {
            MusicData.Cover(
                coverJson.optString("title"),
                coverJson.optString("img")
            )
        } else {
            null
        }

    /**
     * A null context, a missing key or a non-numeric value all give 0, while {"playingLibrary":2}
     * gives 2.
     */
    private fun getPlayingLibrary(context: JSONObject?): Int = context?.optInt("playingLibrary") ?: 0

    private var playStateListener: AudioPlayListener? = null


    fun getPlayContext(platformType: Int, callback: (Result<JSONObject>) -> Unit) {
        service?.getPlayContext(
            platformType, MusicModelCallback(callback)
        ) ?: callback(Result.failure(Exception("service is null")))
    }

    fun getPlayInfo(context: JSONObject?, callback: (Result<JSONObject>) -> Unit) {
        service?.getPlayInfo(getPlayingLibrary(context), MusicModelCallback(callback))
            ?: callback(Result.failure(Exception("service is null")))
    }

    /**
     * Zero means nothing is playing, so a null or empty context reports false.
     */
    fun isPlaying(context: JSONObject?): Boolean = getPlayingLibrary(context) != 0

    /**
     * Only the listener stored by the latest registration is unregistered, and the field is
     * cleared even when the service is null.
     */
    fun clearPlayStateListener() {
        playStateListener?.let {
            service?.unregisterPlayStateChangeListener(it)
        }
        playStateListener = null
    }


    fun parseSongMap(songMap: Map<String, Any>?): MusicData? {
        return songMap?.let {
            // An empty map becomes an empty JSON object, so it also yields null.
            parseSong(JSONObject(it))
        }
    }

    fun parseSong(songJson: JSONObject?): MusicData? {
        if (songJson != null && songJson.length() > 0) {
            // Absent keys fall back to empty strings, false or 0, except playMode and type, which
            // default to 1; the literal 0 and null arguments never come from the JSON.
            return MusicData(
                songJson.optString("singer", ""),
                songJson.optString("albumName", ""),
                songJson.optBoolean("collect"),
                parseCover(songJson.optJSONObject("cover")),
                songJson.optBoolean("isCharge"),
                songJson.optInt("playMode", 1),
                songJson.optString("rawId"),
                songJson.optString("albumRawId"),
                songJson.optInt("source"),
                songJson.optString("title"),
                songJson.optInt("type", 1),
                0,
                songJson.optInt("copyright"),
                null,
                songJson.optString("musicId"),
                songJson.optString("mid")
            )
        } else return null
    }

    fun pausePlayback(source:Int, callback: (Result<JSONObject>) -> Unit) {
        service?.pause(source, MusicModelCallback(callback))
            ?: callback(Result.failure(Exception("service is null")))
    }

    fun skipToNext(source:Int, callback: (Result<JSONObject>) -> Unit) {
        service?.next(source, MusicModelCallback(callback))
            ?: callback(Result.failure(Exception("service is null")))
    }

    fun skipToPrevious(source:Int, callback: (Result<JSONObject>) -> Unit) {
        service?.prev(source, MusicModelCallback(callback))
            ?: callback(Result.failure(Exception("service is null")))
    }

    fun registerPlayStateListener(listener: AudioPlayListener) {
        // A second registration replaces the stored reference without unregistering the earlier
        // listener from the service.
        playStateListener = listener
        service?.registerPlayStateChangeListener(listener)
    }

    fun resumePlayback(source: Int, callback: (Result<JSONObject>) -> Unit) {
        service?.resume(source, MusicModelCallback(callback))
            ?: callback(Result.failure(Exception("service is null")))
    }

    fun setFavorite(collect: Boolean, audioId: String?, source: Int, callback: (Result<JSONObject>) -> Unit) {
        service?.setFav(collect, audioId, source, MusicModelCallback(callback))
            ?: callback(Result.failure(Exception("service is null")))
    }
}
