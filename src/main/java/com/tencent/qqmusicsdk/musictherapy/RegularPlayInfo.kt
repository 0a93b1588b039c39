/*
 * Pairs a play URL with the volume gain and peak values kept for it.
 */
package com.tencent.qqmusicsdk.musictherapy

data class RegularPlayInfo(
    val playUrl: String = "",
    val volumeGain: Double,
    val volumePeak: Double
)
