/*
 * Declares the player's equalizer operations: list the presets, find an item's index, read the
 * default and current presets, and read or apply the advanced equalizer settings.
 */
package com.tencent.qqmusic.openapisdk.core.player.soundeffects

import com.tencent.qqmusic.openapisdk.model.AdvancedEqualizer
import com.tencent.qqmusic.openapisdk.model.EqualizerItem

interface EqualizerApi {

    fun getEqualizers(): List<EqualizerItem>

    fun getEqualizerIndex(item: EqualizerItem): Int

    fun getDefaultEqualizer(): EqualizerItem

    fun getCurrentEqualizer(model: String = EqualizerItem.CLOSE.name): EqualizerItem

    fun getAdvancedEqualizer(): AdvancedEqualizer

    /**
     * 设置高级均衡器
     */
    fun applyAdvancedEqualizer(equalizer: AdvancedEqualizer): Int
}
