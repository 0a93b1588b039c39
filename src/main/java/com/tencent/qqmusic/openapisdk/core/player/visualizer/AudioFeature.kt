package com.tencent.qqmusic.openapisdk.core.player.visualizer

import java.io.Serializable

class AudioFeature : Serializable {
    var time: Long = 0
    var sampleRate: Int = 0 // 播放采样
    var spectrumBands: Int = 0 // 频谱带数量
    var spectrumFreqs: FloatArray
    var leftSpectrumValues: FloatArray // 左声道每个带的频谱strength强度
    var rightSpectrumValue: FloatArray // 右声道每个带的频谱strength强度
    var leftLoundess: Float // 左声道响度
    var rightLoudness: Float // 右声道响度

    constructor(
        time: Long = 0,
        sampleRate: Int = 0,
        spectrumBands: Int = 0,
        spectrumFreqs: FloatArray,
        leftSpectrumValues: FloatArray,
        rightSpectrumValue: FloatArray,
        leftLoundess: Float = 0f,
        rightLoudness: Float = 0f,
    ) {
        this.time = time
        this.sampleRate = sampleRate
        this.spectrumBands = spectrumBands
        this.spectrumFreqs = spectrumFreqs
        this.leftSpectrumValues = leftSpectrumValues
        this.rightSpectrumValue = rightSpectrumValue
        this.leftLoundess = leftLoundess
        this.rightLoudness = rightLoudness
    }

    companion object {
        // 频带数量
        var ORG_SPECTRUM_BANDS: Int = 1024

        /*
         * 不大于 oldMax 时取 oldMax，大于 oldMin 时取 oldMin，再映射到 0..1
         */
        fun normalizeValue(value: Float, oldMin: Int, oldMax: Int): Float {
            // Values at or below oldMax map to 0, and values above oldMin map to 1.
            val clamped = if (value <= oldMax) {
                oldMax.toFloat()
            } else if (value > oldMin) {
                oldMin.toFloat()
            } else {
                value
            }
            // Works when oldMin is above oldMax: with oldMin 0 and oldMax -100, value -50 gives
            // 0.5. Equal bounds give NaN.
            return (clamped - oldMin) / (oldMin - oldMax) + 1
        }
    }
}

/**
 * A feature frame as the SDK hands it to each visualizer: the same values, with the arrays
 * copied so one listener's changes do not reach the others (null stays null).
 */
fun convert(feature: AudioFeature?): AudioFeature? = if (feature == null) null else AudioFeature(
    feature.time,
    feature.sampleRate,
    feature.spectrumBands,
    feature.spectrumFreqs.copyOf(),
    feature.leftSpectrumValues.copyOf(),
    feature.rightSpectrumValue.copyOf(),
    feature.leftLoundess,
    feature.rightLoudness
)
