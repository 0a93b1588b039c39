/*
 * Builds an SDK EqualizerItem from an EqSetting, keyed by band name, using either the setting's
 * own eq values or a supplied array.
 */
package com.tencent.qqmusic.qplayer.core.equalizer

import com.tencent.qqmusic.openapisdk.model.EqualizerItem
import com.tencent.qqmusicplayerprocess.audio.audiofx.configurations.EqSetting
import java.util.LinkedHashMap

fun EqSetting.toEqualizerItem(): EqualizerItem {
    return toEqualizerItemWithBands(eq)
}

// 用给定的各频段数值构建 EqualizerItem
fun EqSetting.toEqualizerItemWithBands(floatArray: FloatArray): EqualizerItem {
    // The value at index i is keyed by BAND_LIST[i], and the LinkedHashMap keeps band order, so a
    // three-value array fills the first three bands. An array longer than BAND_LIST fails on the
    // out-of-range index.
    val bandsMap = floatArray.mapIndexed { index, value -> EqualizerItem.BAND_LIST[index] to value }.toMap(LinkedHashMap())
    return EqualizerItem(ssId, name, bandsMap)
}
