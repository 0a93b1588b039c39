package com.tencent.qqmusic.openapisdk.core.player.musictherapy

/**
 * @Description 音乐疗愈服务状态监听接口
 */
interface OnMusicTherapyStateListener {

    /**
     * 参数变化时回调
     */
    fun onParamChange(param: MusicTherapyParam)

    /**
     * 播放器状态变化时回调。
     *
     * @param state 播放器状态
     */
    fun onPlayStateChange(state: Int)
}
