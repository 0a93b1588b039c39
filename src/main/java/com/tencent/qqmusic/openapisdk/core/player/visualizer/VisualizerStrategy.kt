/*
 * Base for visualizer consumers: subclasses must handle audio feature frames and may override the
 * start, stop and release hooks and capacity.
 */
package com.tencent.qqmusic.openapisdk.core.player.visualizer

abstract class VisualizerStrategy {

    open fun onStart() {}

    /**
     * 接受数据
     */
    abstract fun onAudioFeature(feature: AudioFeature?)

    open fun onStop() {}

    open fun onRelease() {}

    open val capacity: Int = 100

    companion object {
        const val DEFAULT_LIMIT = 10
    }
}
