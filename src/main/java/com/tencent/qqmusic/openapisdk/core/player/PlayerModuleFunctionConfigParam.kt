package com.tencent.qqmusic.openapisdk.core.player

/**
 * Every field is mutable and has a default. Media session, song cache, notification and play speed
 * start on. ReplayGain and the listeners start off, playMode starts at 0, and
 * lastPlayListLimitedSize starts at -1.
 */
class PlayerModuleFunctionConfigParam {
    /**
     * 是否开启MediaSession功能
     */
    var isMediaSessionEnabled = true

    /**
     * 是否允许歌曲缓存
     */
    var isSongCacheEnabled = true

    /**
     * 是否允许Notification
     */
    var isNotificationEnabled = true

    /**
     * 是否开启ReplayGain
     */
    var isReplayGain = false

    /**
     * 是否开启倍速功能
     */
    var isPlaySpeedEnabled = true

    /**
     * 设置播放模式
     */
    var playMode: Int = 0

    /**
     * 聚焦状态监听
     */
    var isFocusListener = false

    /**
     * 蓝牙消息监听
     */
    var isBluetoothListener = false

    /**
     * 来电消息监听
     */
    var isCallStateListener = false

    /**
     * 媒体按钮监听
     */
    var isMediaButton = false

    /**
     * 是否设置mediaSession的进度条
     */
    var isMediaSessionProgress = false

    /**
     * 播放列表缓存大小限制
     */
    var lastPlayListLimitedSize = -1

    /** Whether the last play list is restored when the player starts again. */
    var isRestoreLastPlay = false
}
