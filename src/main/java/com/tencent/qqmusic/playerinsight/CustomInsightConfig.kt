package com.tencent.qqmusic.playerinsight

/**
 * Copied into SDKInsight.config by PlayerInsight.updateConfig; the stuck-watch print flag is off
 * unless set.
 */
data class CustomInsightConfig(
    val isDebugMode: Boolean, // debug mode
    val showAudioEffectToast: Boolean, // show a toast for audio effects
    val enablePrintPlayStuckTrackWatchEachTask: Boolean = false // print the play stuck track watch of each task
)
