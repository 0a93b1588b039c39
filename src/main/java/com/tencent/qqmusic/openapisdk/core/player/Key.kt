/*
 * Holds the string keys for reading values out of player event payloads and return results: play
 * state, song, list size, MV definitions and size, play mode, progress, live status, and code and
 * subcode. The values are short camel-case strings that differ from the constant names, so readers
 * must use the constant rather than its name. The object is deprecated in favour of
 * PlayerEvent.Key.
 */
package com.tencent.qqmusic.openapisdk.core.player

import androidx.annotation.Keep

/**
 * Keep stops shrinkers from stripping or renaming the object while it is deprecated.
 */
@[Keep Deprecated(message = "use PlayerEvent.Key instead")]
@Suppress("ConstPropertyName")
object Key {
    /**
     * 成功回调中包含当前歌曲歌曲状态数据的key，歌曲状态 SongState
     */
    const val API_EVENT_KEY_PLAY_STATE = "playState"

    /**
     * 播放歌曲改变事件回调中的播放歌曲信息数据的key，数据类型 SongInfo
     */
    const val API_EVENT_KEY_PLAY_SONG = "playSong"

    /**
     * 成功回调中包含当前播放列表大小数据的key，数据类型 Int
     */
    const val API_EVENT_KEY_PLAY_LIST_SIZE = "playListSize"

    /**
     * 成功回调中包含当前播放的mv清晰度列表数据的key，数据类型 List
     */
    const val API_EVENT_KEY_MV_DEFINITION_LIST = "mvDefinitionList"

    /**
     * 成功回调中包含当前播放的mv宽高值的key，数据类型 Int
     */
    const val API_EVENT_KEY_MV_SIZE_WIDTH = "mvSizeWidth"

    /**
     * 成功回调中包含当前播放的mv宽高值的key，数据类型 Int
     */
    const val API_EVENT_KEY_MV_SIZE_HEIGHT = "mvSizeHeight"

    /**
     * 成功回调中包含当前播放的mv清晰度信息的key
     */
    const val API_EVENT_KEY_MV_CUR_DEFINITION = "mvCurDefinition"

    /**
     * 成功回调中包含当前播放模式数据的key，播放模式 PlayMode
     */
    const val API_EVENT_KEY_PLAY_MODE = "playMode"

    /**
     * 播放进度结构PlayProgress
     */
    const val API_EVENT_KEY_SEEK = "seek"

    /**
     * 直播状态key，状态码为 LiveStatus 中的状态
     */
    const val API_EVENT_KEY_LIVE_STATUS = "liveStatus"

    /**
     * 直播状态为 LIVE_STATUS_WAIT 时，距离开播的毫秒数
     */
    const val API_EVENT_KEY_LIVE_WAITING_TIME = "liveWaitingTime"

    /**
     * 返回码
     */
    const val API_RETURN_KEY_CODE = "code"

    /**
     * 子返回码
     */
    const val API_RETURN_KEY_SUBCODE = "subcode"
}
