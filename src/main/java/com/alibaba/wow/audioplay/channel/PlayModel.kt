/*
 * Combines list loading with PlayRepository persistence and adds asynchronous reads of play state,
 * play mode and current track; PlayChannel delegates its PlayListModel calls to it.
 */
package com.alibaba.wow.audioplay.channel

import com.alibaba.wow.audioplay.data.PlayMode
import com.alibaba.wow.audioplay.data.PlayState
import com.alibaba.wow.audioplay.util.ResultObservable
import com.alibaba.wow.service.audioplay.MusicData

/**
 * 音频数据模型
 *
 * <p>收敛业务数据（播放列表、播放状态）与本地持久化数据</p>
 * 绑定在 {@link PlayChannel} 中通过ChannelType关联
 */
interface PlayModel : PlayListModel, PlayRepository {

    fun getPlayStateData(): ResultObservable<PlayState>

    fun getPlayModeData(): ResultObservable<PlayMode>

    fun getCurrentMusicData(): ResultObservable<MusicData>

}
