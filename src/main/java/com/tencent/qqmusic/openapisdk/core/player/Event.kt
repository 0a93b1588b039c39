/*
 * Holds the string names of player events, and each constant's value is the same as its own name,
 * so an event string received elsewhere can be compared directly against these constants. The
 * object is deprecated in favour of PlayDefine.PlayEvent.
 */
package com.tencent.qqmusic.openapisdk.core.player

import androidx.annotation.Keep

/**
 * Keep stops code shrinkers from removing or renaming the object, so the constants stay reachable
 * even though the object is deprecated.
 */
@[Keep Deprecated(
    message = "use PlayDefine.PlayEvent instead"
)]
object Event {

    /**
     * 播放状态改变事件, 状态有播放,暂停,缓冲,等待歌曲,停止,错误
     */
    const val API_EVENT_PLAY_STATE_CHANGED = "API_EVENT_PLAY_STATE_CHANGED"

    /**
     * 播放歌曲改变事件
     */
    const val API_EVENT_PLAY_SONG_CHANGED = "API_EVENT_PLAY_SONG_CHANGED"

    /**
     * 播放列表改变事件
     */
    const val API_EVENT_PLAY_LIST_CHANGED = "API_EVENT_PLAY_LIST_CHANGED"

    /**
     * 播放模式改变事件
     */
    const val API_EVENT_PLAY_MODE_CHANGED = "API_EVENT_PLAY_MODE_CHANGED"
    /**
     * These four MV events have no doc comment; they cover changes of the MV, the MV list, its
     * definition and its size.
     */
    const val API_EVENT_PLAY_MV_CHANGED = "API_EVENT_PLAY_MV_CHANGED"
    const val API_EVENT_PLAY_MV_LIST_CHANGED = "API_EVENT_PLAY_MV_LIST_CHANGED"
    const val API_EVENT_PLAY_MV_DEFINITION_CHANGED = "API_EVENT_PLAY_MV_DEFINITION_CHANGED"
    const val API_EVENT_PLAY_MV_SIZE_CHANGED = "API_EVENT_PLAY_MV_SIZE_CHANGED"
    /**
     * 播放进度事件, 播放期间定期发出播放进度回调
     */
    const val API_EVENT_SEEK_CHANGED = "API_EVENT_SEEK_CHANGED"


    /**
     * 直播状态改变
     * 状态有播放中，停止播放，等待开播
     */
    const val API_EVENT_LIVE_STATUS_CHANGED = "API_EVENT_LIVE_STATUS_CHANGED"

    /**
     * 当判断媒体数据和流量设置不符（WIFI 下仅联网设置）时通知应用
     */
    const val API_EVENT_MUSIC_BLOCKED_WIFI_ONLY = "API_EVENT_MUSIC_BLOCKED_WIFI_ONLY"

    /**
     * 当判断媒体数据和流量设置不符（关闭联网）时通知应用
     */
    const val API_EVENT_MUSIC_BLOCKED_NO_WIFI = "API_EVENT_MUSIC_BLOCKED_NO_WIFI"

    /**
     * 定时关闭结果返回时，通知应用
     */
    const val API_EVENT_MUSIC_BLOCKED_TIMER = "API_EVENT_MUSIC_BLOCKED_TIMER"

    /**
     * mv播放的错误事件
     */
    const val API_EVENT_MV_PLAY_ERROR = "API_EVENT_MV_PLAY_ERROR"

    /**
     * 歌曲播放的错误事件
     */
    const val API_EVENT_SONG_PLAY_ERROR = "API_EVENT_SONG_PLAY_ERROR"
}
