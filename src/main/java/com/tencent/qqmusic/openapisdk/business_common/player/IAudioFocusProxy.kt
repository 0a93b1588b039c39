/*
 * Abstracts audio focus handling: a context is supplied through setContext, then request and
 * abandon each take a nullable listener and return a Boolean.
 */
package com.tencent.qqmusic.openapisdk.business_common.player

import android.content.Context
import android.media.AudioManager

/**
 * 音频焦点管理的代理接口
 */
interface IAudioFocusProxy {
    fun setContext(context: Context?)
    fun requestAudioFocus(listener: AudioManager.OnAudioFocusChangeListener?): Boolean
    fun abandonAudioFocus(listener: AudioManager.OnAudioFocusChangeListener?): Boolean
}
