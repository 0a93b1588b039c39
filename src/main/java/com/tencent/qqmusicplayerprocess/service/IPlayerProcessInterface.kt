/*
 * Declares player controls and queries: volume, seeking, pausing with optional fade and auto-play,
 * plus reads of playlist size, position, time, duration and play state.
 */
package com.tencent.qqmusicplayerprocess.service

/**
 * @ClassName IPlayerProcessInterface
 */
interface IPlayerProcessInterface {
    fun setVolume(vol: Float)

    fun getPlayListSize(): Int

    fun getCurPlayPos(): Int

    fun seekTo(pos: Long, from: Int)

    fun getCurrTime(): Long

    fun getDuration(): Long

    fun pause(needFade: Boolean, from: Int)

    fun getPlayState(): Int

    fun setAutoPlay(isAuto: Boolean)

    fun isPreparing(): Boolean

    fun isPlaying(): Boolean
}
