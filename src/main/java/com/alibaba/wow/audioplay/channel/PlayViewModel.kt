/*
 * UI-facing state of one channel: observable play state, play mode and current track, together
 * with the callbacks that update them, layered on the active-focus contract. PlayChannel
 * implements it by delegating to a PlayViewModel, by default a PlayViewModelImpl built from the
 * source and model.
 */
package com.alibaba.wow.audioplay.channel

import com.alibaba.wow.audioplay.data.ChannelType
import com.alibaba.wow.audioplay.data.PlayMode
import com.alibaba.wow.audioplay.data.PlayState
import com.alibaba.wow.audioplay.util.ObservableData
import com.alibaba.wow.service.audioplay.MusicData

/**
 * 音频可视化播放模型，用于管理音频播放UI需要的业务操作
 */
interface PlayViewModel : PlayViewActive {

    /**
     * 当前频道的播放状态
     *
     */
    val playState: ObservableData<PlayState>

    fun onStateChanged(state: PlayState)

    fun updatePlayTime(curPlayTime: Long, audioLength: Long = 0L)

    /**
     * 当前频道的播放模式
     *
     * @return ObservableData<PlayMode>
     */
    val playMode: ObservableData<PlayMode>

    fun onPlayModeChanged(mode: PlayMode)

    /**
     * 当前正在播放的音频
     *
     * @return ObservableData<MusicData>
     */
    val currentMusic: ObservableData<MusicData>

    /**
     * 当前通道的来源类型
     *
     * @return
     */
    val source: ChannelType

    // 设置当前音频
    fun setCurrentMusic(music: MusicData?)

    /**
     * 重置当前通道
     *
     */
    fun reset()

    /**
     * PlayListModel declares a method with the same parameter types, so PlayChannel overrides it
     * and routes the call to this version.
     */
    fun updateFavourite(id: String, isFav: Boolean)

    fun setPlaySpeed(speed: Float)
}
