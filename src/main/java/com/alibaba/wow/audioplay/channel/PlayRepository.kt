package com.alibaba.wow.audioplay.channel

import com.alibaba.wow.audioplay.data.PlayMode
import com.alibaba.wow.service.audioplay.MusicData

/**
 * <p>播放模式、当前音频基本数据存储</p>
 * <p>列表存储，采用PlayListModel管理</p>
 */
interface PlayRepository {

    // 存储当前音频的相关数据
    fun saveMusic(music: MusicData?)

    // 加载当前音频的数据
    fun loadMusic(): MusicData?

    // 存储播放模式
    fun savePlayMode(mode: PlayMode)

    // 加载播放模式
    fun loadPlayMode(): PlayMode?

}
