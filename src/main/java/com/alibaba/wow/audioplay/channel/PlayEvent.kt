/*
 * Lifecycle contract for a channel's event dispatcher, started by init and stopped by release;
 * PlayChannel.init forwards its Context here, and the companion names each kind of update.
 */
package com.alibaba.wow.audioplay.channel

import android.content.Context

/**
 * 音频通道事件监听分发
 */
interface PlayEvent {

    companion object {

        // 播放模式更新
        const val playModeKey = "updatePlayMode"
        // 播放进度更新
        const val playProgressKey = "updatePlayProgress"
        // 播放状态更新
        const val playStateKey = "updatePlayState"
        // 喜欢/不喜欢状态更新
        const val favStateKey = "updateFavState"
        // 倍速值更新
        const val playSpeedKey = "updatePlaySpeedValue"

    }

    fun init(context: Context?)

    fun release()

}
