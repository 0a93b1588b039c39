/*
 * Connects the insight library to the player SDK and exposes hooks for adjusting it at runtime.
 * init builds an InsightConfig from a custom method printer, a special-handle list, the component
 * adapter and the app token. It registers the proxy map and a FunctionCallLogic handler with
 * SdkMonitorManager, then starts SDKInsight. updateConfig copies switches into SDKInsight.config,
 * while updateReportConfig and getBusinessConfig write and read the upload handler's statistics
 * config.
 */
package com.tencent.qqmusic.playerinsight

import android.os.Looper
import com.tencent.qqmusic.innovation.common.util.GsonHelper
import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.IFunctionLogicSpecialHandle
import com.tencent.qqmusic.insight.InsightConfig
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.insight.SDKInsight
import com.tencent.qqmusic.insight.report.InsightDataUploadHandler
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.playerinsight.method.FunctionCallIntervalTimeLogic
import com.tencent.qqmusic.playerinsight.method.FunctionCallLogic
import com.tencent.qqmusic.playerinsight.util.NetRequestPrinter
import com.tencent.qqmusic.sdkmethodmonitor.analyze.IMethodInfoPrinter
import com.tencent.qqmusic.sdkmethodmonitor.analyze.SdkMonitorManager
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

object PlayerInsight {
    private const val TAG = "PlayerInsight"
    /**
     * Routes each monitored call. doGetJsonObject goes to NetRequestPrinter, names listed in
     * MethodInsightListCenter are dropped, and every other call prints as a fixed header followed
     * by a chunked body.
     */
    private val printer = object : IMethodInfoPrinter {
        // Captured once when the printer object is created and compared with each call's threadId
        // to label main-thread calls.
        val mainThreadId = Looper.getMainLooper().thread.id

        override fun printMethodInfo(methodInfo: MethodCallData?) {
            // This must run before the list check below, because doGetJsonObject is also in
            // MethodInsightListCenter.methodNames and would otherwise be skipped instead of logged
            // as a request.
            if (methodInfo?.methodName == MethodInsightListCenter.METHOD_DO_GET_JSON_OBJECT) {
                if (methodInfo != null) {
                    NetRequestPrinter.logNetRequest(methodInfo)
                }
                return
            }
            // A null methodInfo yields a null name, which the list never contains, so it still
            // reaches the default branch and prints null fields.
            if (MethodInsightListCenter.methodNames.contains(methodInfo?.methodName)) {
                // not printed by the default printer
            } else {
                // default printing
                val message = "[${methodInfo?.methodName} ID:${methodInfo?.methodID} ${
                    if ((methodInfo?.duration ?: -1L) < 0) "" else "耗时:${methodInfo?.duration}"
                } ${
                    if (methodInfo?.threadId == mainThreadId) {
                        "主线程"
                    } else {
                        "线程:${methodInfo?.threadId}"
                    }
                }] "
                // The method name plus the formatted return value, passed as extraInfo and
                // identical for every chunk of one call.
                val tags = "${methodInfo?.methodName}:${
                    NetRequestPrinter.formatArg(
                        methodInfo?.returnObject
                    )
                }"
                "返回：${NetRequestPrinter.formatArg(methodInfo?.returnObject)} , 参数：${
                    methodInfo?.params?.map { NetRequestPrinter.formatArg(it) }
                }, 时间 ：${NetRequestPrinter.DateUtils.formatTime(methodInfo?.callTime)}, 类名：${
                    methodInfo?.className?.substringAfterLast("/")
                }".let {
                    // Long bodies are split into pieces, and each piece is printed with the same
                    // header prepended; a null result from splitting prints nothing.
                    NetRequestPrinter.splitIntoChunks(it)
                }?.forEach {
                    ConsolePrinter.printLog(
                        TAG,
                        message + it,
                        InsightLevel.I,
                        extraInfo = tags
                    )
                }
            }
        }
    }

    private val special = object : IFunctionLogicSpecialHandle {
        override fun getConsumeClassMethodList(): List<String> {
            // The slash-separated class path form matches the className format that the printer
            // trims with substringAfterLast("/").
            return listOf(
                "com/tencent/qqmusic/qplayer/openapi/network/NetworkClient/doGetJsonObject"
            )
        }

    }

    fun init() {
        val handlerList = listOf(
            FunctionCallIntervalTimeLogic()
        )
        val component = OpenApiInsightComponentImpl()
        // The cache is capped at 50 entries. FunctionCallIntervalTimeLogic is supplied through the
        // config, whereas FunctionCallLogic is added directly to SdkMonitorManager.
        val config = InsightConfig(
            maxCacheCount = 50,
            methodInfoPrinter = printer,
            handlerList = handlerList,
            functionCallSpecialHandle = special,
            openSdkInsightComponent = component,
            appKey = Global.appToken
        )

        PlayerInsightProxyManager.registerMap()
        SdkMonitorManager.addFunctionHandler(FunctionCallLogic())

        SDKInsight.initInsight(config)
    }

    // Applies the customizable configuration
    fun updateConfig(config: CustomInsightConfig) {
        // copy keeps every other field of the current config and replaces just these three, so
        // calling again with a default CustomInsightConfig turns
        // enablePrintPlayStuckTrackWatchEachTask back off.
        SDKInsight.config = SDKInsight.config.copy(
            debugMode = config.isDebugMode,
            showAudioEffectToast = config.showAudioEffectToast,
            enablePrintPlayStuckTrackWatchEachTask = config.enablePrintPlayStuckTrackWatchEachTask
        )
    }

    fun updateReportConfig(insightReport: String?) {
        // Null input is ignored, and JSON that parses to null also leaves the existing static
        // config untouched.
        if (insightReport == null) return;
        // update the report configuration
        GsonHelper.fromJsonString(insightReport, PlayerInsightReportConfig::class.java)?.let {
            InsightDataUploadHandler.setStaticConfig(it)
        }
    }

    fun getBusinessConfig(): PlayerInsightBusinessConfig? {
        // Returns null when the stored businessConfig is missing or is any other
        // IBusinessStatisticConfig type.
        return with(InsightDataUploadHandler.getStatisticsConfig().businessConfig) {
            if (this is PlayerInsightBusinessConfig) {
                return@getBusinessConfig this
            }
            return@getBusinessConfig null
        }
    }
}
