package com.tencent.qqmusic.openapisdk.core.player

import com.tencent.qqmusic.openapisdk.core.player.visualizer.VisualizerStrategy

/**
 * 对外暴露的音谱数据分析特性接口
 */
interface PlayerVisualizerApi {

    /**
     * 注册音谱数据分析特性
     */
    fun registerAudioVisualizerFeature(visualizerStrategy: VisualizerStrategy )

    /**
     * 解注册音谱数据分析特性
     */
    fun unRegisterAudioVisualizerFeature(
        visualizerStrategy: VisualizerStrategy
    )
}
