/*
 * Contract for keeping audio listeners per category (play state, play mode, favourite) and
 * broadcasting named events. Register and unregister accept nullable listeners, and notifyEvent
 * must run on the main thread.
 */
package com.alibaba.wow.audioplay.controller

import androidx.annotation.MainThread
import com.alibaba.wow.service.audioplay.AudioPlayListener

/**
 * 监听和通知音频播放更新
 */
interface AudioPlayRegistry {

    fun registerPlayStateChangeListener(listener: AudioPlayListener?)

    fun unregisterPlayStateChangeListener(listener: AudioPlayListener?)

    fun registerPlayModeChangeListener(listener: AudioPlayListener?)

    fun unregisterPlayModeChangeListener(listener: AudioPlayListener?)

    fun registerFavChangeListener(listener: AudioPlayListener?)

    fun unregisterFavChangeListener(listener: AudioPlayListener?)

    @MainThread
    fun notifyEvent(eventName: String, params: Map<String, Any?>)

}
