/*
 * Forwards visualizer strategy registration and removal to the AudioFeatureManager singleton and
 * keeps no state of its own.
 */
package com.tencent.qqmusic.qplayer.core.impl

import com.tencent.qqmusic.openapisdk.core.player.PlayerVisualizerApi
import com.tencent.qqmusic.openapisdk.core.player.visualizer.VisualizerStrategy
import com.tencent.qqmusic.openapisdk.soundfix.AudioFeatureManager

import java.lang.ref.WeakReference

class PlayerVisualizerImpl : PlayerVisualizerApi {
    override fun registerAudioVisualizerFeature(visualizerStrategy: VisualizerStrategy) {
        // The strategy is handed over inside a WeakReference, so this call gives the manager no
        // strong reference, and the caller must keep the strategy reachable for as long as it
        // should stay registered.
        AudioFeatureManager.getInstance().register(WeakReference(visualizerStrategy))
    }

    override fun unRegisterAudioVisualizerFeature(visualizerStrategy: VisualizerStrategy) {
        // Unregistering passes the strategy itself, not a reference wrapper.
        AudioFeatureManager.getInstance().unregister(visualizerStrategy)
    }
}
