/*
 * Declares a single stop operation for audio control.
 */
package com.alibaba.wow.record.domain.audio

/**
 * 音频控制接口
 */
interface IAudioController {

    fun stop()
}
