/*
 * Holds the string constants for player events. Event names the events, with every value prefixed
 * by API_EVENT_. Key names the entries read from an event's payload, and every Key except CODE
 * links in its KDoc to the Event it belongs to. Each Event constant that has a payload pairs with
 * the Key constants whose KDoc points back to it.
 */
package com.tencent.qqmusic.openapisdk.core.player

object PlayerEvent {
    /**
     * These are const val, so Kotlin inlines the literal into calling code at compile time.
     * Changing a value takes effect in dependent modules only after they are recompiled.
     */
    object Event {
        /**
         * Its payload entry is Key.SERVICE_CONNECTED.
         */
        const val PLAY_SERVICE_STATE_CHANGED = "API_EVENT_PLAY_SERVICE_STATE_CHANGED"
        const val PLAY_STATE_CHANGED = "API_EVENT_PLAY_STATE_CHANGED"
        /**
         * Its payload entry is Key.PLAY_LIST_SIZE.
         */
        const val PLAY_LIST_CHANGED = "API_EVENT_PLAY_LIST_CHANGED"
        const val PLAY_SONG_CHANGED = "API_EVENT_PLAY_SONG_CHANGED"
        /**
         * Its payload entry is Key.PLAY_MODE.
         */
        const val PLAY_MODE_CHANGED = "API_EVENT_PLAY_MODE_CHANGED"

        /**
         * 进度条发生改变事件
         */
        const val SEEK_CHANGED = "API_EVENT_SEEK_CHANGED"

        /**
         * 倍速变化事件
         */
        const val PLAY_SPEED_CHANGED = "API_EVENT_PLAY_SPEED_CHANGED"

        /**
         * 播放错误事件
         */
        const val SONG_PLAY_ERROR = "API_EVENT_SONG_PLAY_ERROR"

        /**
         * Its payload entry is Key.PLAY_TIME.
         */
        const val PLAY_START = "API_EVENT_PLAY_START"

        /**
         * Event.FOCUS_CHANGE and Key.FOCUS_CHANGE share a name but hold different strings, so
         * references must be qualified with Event or Key.
         */
        const val FOCUS_CHANGE = "API_EVENT_FOCUS_CHANGE"

        /**
         * This event has two Key entries, FREE_SCENE and FREE_STRATEGY.
         */
        const val PLAY_LIMIT_FREE = "API_EVENT_PLAY_LIMIT_FREE"

        const val CURRENT_PLAY_SONG_QUALITY_CHANGE = "API_EVENT_CURRENT_PLAY_SONG_QUALITY_CHANGE"

        const val PREFER_SONG_QUALITY_CHANGE = "API_EVENT_PREFER_SONG_QUALITY_CHANGE"

        /**
         * 还原播放队列结束
         */
        const val RESTORE_PLAY_LIST_END = "API_EVENT_RESTORE_PLAY_LIST_END"
    }

    object Key {
        /**
         * [Event.PLAY_STATE_CHANGED]
         *
         * 播放状态
         */
        const val PLAY_STATE = "playState"

        /**
         * [Event.PLAY_SONG_CHANGED]
         *
         * 播放歌曲
         */
        const val PLAY_SONG = "playSong"

        /**
         * [Event.SEEK_CHANGED]
         *
         * 进度信息
         */
        const val SEEK = "seek"

        /**
         * [Event.PLAY_LIST_CHANGED]
         *
         * 播放列表大小
         */
        const val PLAY_LIST_SIZE = "playListSize"

        /**
         * [Event.PLAY_MODE_CHANGED]
         *
         * 播放模式
         */
        const val PLAY_MODE = "playMode"

        /**
         * [Event.PLAY_SPEED_CHANGED]
         *
         * 播放速度
         */
        const val PLAY_SPEED = "playSpeed"

        /**
         * [Event.PLAY_START]
         *
         * 播放时间
         */
        const val PLAY_TIME = "playTime"

        /**
         * [Event.PLAY_SERVICE_STATE_CHANGED]
         *
         * 音乐服务是否连接
         */
        const val SERVICE_CONNECTED = "serviceConnected"

        /**
         * [Event.FOCUS_CHANGE]
         *
         * 焦点改变事件的code
         */
        const val FOCUS_CHANGE = "focusChange"

        /**
         * [Event.PLAY_LIMIT_FREE]
         *
         * free实体
         */
        const val FREE_SCENE = "freeScene"

        /**
         * [Event.PLAY_LIMIT_FREE]
         *
         * strategy实体
         */
        const val FREE_STRATEGY = "freeStrategy"

        /**
         * [Event.CURRENT_PLAY_SONG_QUALITY_CHANGE][Event.PREFER_SONG_QUALITY_CHANGE]
         *
         * 音质
         */
        const val QUALITY = "quality"

        /**
         * [Event.RESTORE_PLAY_LIST_END]
         *
         * 歌单类型
         */
        const val PLAY_LIST_TYPE = "playListType"

        /**
         * [Event.RESTORE_PLAY_LIST_END]
         *
         * 歌单id
         */
        const val PLAY_LIST_TYPE_ID = "playListTypeId"


        /**
         * CODE is the only Key with no KDoc link to an Event.
         */
        const val CODE = "code"
    }
}
