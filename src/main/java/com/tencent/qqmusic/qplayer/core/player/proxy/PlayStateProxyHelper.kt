package com.tencent.qqmusic.qplayer.core.player.proxy

import com.tencent.qqmusicsdk.protocol.PlayStateHelper

/**
 * 相当于PlayStateHelper里几个方法的大集合版
 */
object PlayStateProxyHelper {

    /**对指定状态调用 touch*/
    @JvmStatic
    fun touchState(state: Int) = PlayStateHelper.touch(state)

    /**是否空闲状态*/
    fun isDoNothingState(state: Int) = PlayStateHelper.isDoNothingState(state)

    /**是否停止状态*/
    @JvmStatic
    fun isStopped(state: Int) = PlayStateHelper.isStopedForUI(state)

    /**是否播放中状态*/
    @JvmStatic
    fun isPlayingState(state: Int) = PlayStateHelper.isPlayingForUI(state)

    /**是否缓冲中状态*/
    @JvmStatic
    fun isBufferingState(state: Int) : Boolean = PlayStateHelper.isBufferingForUI(state)

    /**是否缓冲中状态*/
    @JvmStatic
    fun isBuffering() : Boolean = PlayStateHelper.isBufferingForUI()

    /**是否暂停中状态*/
    @JvmStatic
    fun isPausedState(state: Int) = PlayStateHelper.isPausedForUI(state)

    /**是否暂停中状态*/
    @JvmStatic
    fun isPaused() : Boolean = PlayStateHelper.isPausedForUI()

    /**是否播放状态*/
    fun isPlaying() = PlayStateHelper.isPlayingForUI()

    /**是否播放结束状态*/
    @JvmStatic
    fun isEnded(state: Int) = PlayStateHelper.isEndedState(state)
}
