/*
 * Classifies player events for reporting and flattens song data to text. getPlaybackType maps
 * integer state events to the string constants, and isAutoFinish and isUserInterrupt later test
 * those strings. Song-id strings are cut at the first '|' to get a mid, one at a time or per list.
 * A SongInfo is written into a fastjson object and returned as its string form.
 */
package com.alibaba.wow.audioplay.channel.qmsdk.report

import com.alibaba.fastjson.JSONObject
import com.tencent.qqmusic.openapisdk.model.SongInfo

/**
 * ETL日志上报工具类
 */
object QMETLTrackUtils {
    /**
     * 检查是否为开始播放事件
     */
    @JvmStatic
    fun isStartPlayEvent(stateEvent: Int?): Boolean {
        // A null stateEvent never equals 4, so the result is false; the other state checks treat
        // null the same way.
        return stateEvent == 4
    }

    /**
     * 检查是否为切换歌曲事件
     */
    @JvmStatic
    fun isPlaySongChangedEvent(event: String?): Boolean {
        return event == "API_EVENT_PLAY_SONG_CHANGED"
    }

    /**
     * 检查是否为自动播放结束事件
     */
    @JvmStatic
    fun isAutoFinishEvent(stateEvent: Int?): Boolean {
        return stateEvent == 7
    }

    /**
     * 检查是否为暂停播放事件
     */
    @JvmStatic
    fun isPauseEvent(stateEvent: Int?): Boolean {
        return stateEvent == 5
    }

    /**
     * getPlaybackType yields three of these strings; isAutoFinish and isUserInterrupt each compare
     * against one.
     */
    const val startPlayType = "startPlay"
    const val autoFinishType = "autoFinish"
    const val favoriteType = "favorite"
    const val cancelFavoriteType = "cancelFavorite"
    const val pauseType = "pause"
    const val userInterruptType = "userInterrupt"
    /**
     * 获取播放类型
     */
    @JvmStatic
    fun getPlaybackType(stateEvent: Int?): String {
        // The checks run in order, e.g. 4 gives "startPlay", 7 "autoFinish", 5 "pause", and null
        // or any other value gives the empty string.
        return when {
            isStartPlayEvent(stateEvent) -> startPlayType
            isAutoFinishEvent(stateEvent) -> autoFinishType
            isPauseEvent(stateEvent) -> pauseType
            else -> ""
        }
    }

    /**
     * 判断是否为自动播放完毕
     */
    @JvmStatic
    fun isAutoFinish(playbackType: String?): Boolean {
        return playbackType == autoFinishType
    }

    /**
     * 判断是否为用户手动中断播放
     */
    @JvmStatic
    fun isUserInterrupt(playbackType: String?): Boolean {
        return playbackType == userInterruptType
    }

    /**
     * 提取songMid
     */
    fun String?.extractSongMid(): String? {
        // Keeps the text before the first '|', e.g. "abc|42" gives "abc"; a string without '|'
        // comes back whole, and null stays null.
        return this?.split("|")?.firstOrNull()
    }

    /**
     * 批量提取songMid
     */
    @JvmStatic
    fun extractSongMids(songIds: List<String?>?): List<String?> {
        if (songIds.isNullOrEmpty()) {
            return emptyList()
        }
        // The output keeps the input's size and order, and null entries stay null.
        return songIds.map { songId ->
            songId?.extractSongMid()
        }
    }

    /**
     * 工具方法：将SongInfo对象转换为JSON字符串
     */
    fun SongInfo?.toStringV2(): String {
        // A null receiver returns an empty string instead of JSON.
        val song = this ?: return ""
        val jsonObj = JSONObject().apply {
            put("songName", song.songName)
            put("songMid", song.songMid)
            put("songId", song.songId)
            put("playable", song.playable)
            put("songPlayTime", song.songPlayTime)
            put("tryBegin", song.tryBegin)
            put("tryEnd", song.tryEnd)
            put("unplayableCode", song.unplayableCode)
            put("unplayableMsg", song.unplayableMsg)
            put("canPlay", song.canPlay())
            put("canPlayTry", song.canPlayTry())
            put("canPlayWhole", song.canPlayWhole())
            put("canOnlyPlayTry", song.canOnlyPlayTry())
            put("isFreeLimit", song.isFreeLimit())
            put("isVip", song.isVip)
            put("shouldPay", song.shouldPay())
            // Missing singer lists and names are written as "Unknown" instead of null.
            put("singer", song.singer?.joinToString("/") ?: "Unknown")
            put("author", song.author ?: "Unknown")
            put("singerName", song.singerName ?: "Unknown")
            put("otherSingerList", song.otherSingerList?.joinToString("/") { it.name.orEmpty() } ?: "Unknown")
        }
        return jsonObj.toString()
    }
}
