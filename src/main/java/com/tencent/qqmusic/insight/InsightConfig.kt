package com.tencent.qqmusic.insight

import com.tencent.qqmusic.insight.component.DefaultInsightComponentIntfImpl
import com.tencent.qqmusic.insight.component.IInsightComponentInterface
import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic
import com.tencent.qqmusic.sdkmethodmonitor.analyze.IMethodInfoPrinter

/**
 * What the host hands to SDKInsight.initInsight: debug switch, console cache size, the method
 * printer and handlers, the host component and the report settings.
 */
data class InsightConfig(
    val debugMode: Boolean = false,
    val maxCacheCount: Int = 50,
    val methodInfoPrinter: IMethodInfoPrinter? = null,
    val handlerList: List<IFunctionHandleLogic> = emptyList(),
    val functionCallSpecialHandle: IFunctionLogicSpecialHandle? = null,
    val openSdkInsightComponent: IInsightComponentInterface = DefaultInsightComponentIntfImpl(),
    val appKey: String = "",
    val showAudioEffectToast: Boolean = false,
    val enablePrintPlayStuckTrackWatchEachTask: Boolean = false,
    val forceReport: Boolean = false,
    val reportHost: String = "",
    val costTimeThresholdMs: Long = 1000L,
    val rule: InsightMonitorRule = InsightMonitorRule()
) {
    fun isDebugEnabled(): Boolean = debugMode

    fun isForceReportEnabled(): Boolean = forceReport

    fun isAudioEffectToastEnabled(): Boolean = showAudioEffectToast

    /**
     * Audio-effect calls are analysed only while debugging.
     */
    fun isAudioEffectInsightEnabled(): Boolean = debugMode

    fun getStat6Host(): String = reportHost

    fun costTimeThreshold(): Long = costTimeThresholdMs

    fun monitorRule(): InsightMonitorRule = rule
}
