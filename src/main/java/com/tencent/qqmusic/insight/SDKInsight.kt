/*
 * Public entry point of the SDK self-monitoring. initInsight stores the config and host component,
 * then gives SdkMonitorManager a cost-time handler, the config's handlers and a printer. The
 * printer forwards method info to the config's printer; for caught errors it writes to
 * ConsolePrinter before forwarding. The debug panel is one InsightDragLayout held here and
 * attached to ConsolePrinter, and dismissDebugPanel undoes both. Until initInsight runs, config is
 * InsightConfig(false) and componentInterface is the no-op default.
 */
package com.tencent.qqmusic.insight

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.tencent.qqmusic.insight.component.DefaultInsightComponentIntfImpl
import com.tencent.qqmusic.insight.component.IInsightComponentInterface
import com.tencent.qqmusic.insight.inner.FunctionCostTimeLongLogic
import com.tencent.qqmusic.sdkmethodmonitor.analyze.IMethodInfoPrinter
import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic
import com.tencent.qqmusic.sdkmethodmonitor.analyze.SdkMonitorManager
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

/**
 * SDK自监控对外接口
 *
 */
object SDKInsight {
    private const val TAG = "SDKInsight"

    val instance: SDKInsight
        get() = this

    var config: InsightConfig = InsightConfig(false)

    /**
     * Only initInsight replaces this, taking the config's openSdkInsightComponent.
     */
    var componentInterface: IInsightComponentInterface = DefaultInsightComponentIntfImpl()
        private set

    /**
     * The held view keeps its Context in a static field until dismissDebugPanel clears it.
     */
    @SuppressLint("StaticFieldLeak")
    private var dragLayout: InsightDragLayout? = null

    fun initInsight(insightConfig: InsightConfig) {
        config = insightConfig
        componentInterface = insightConfig.openSdkInsightComponent
        // 初始化函数监控
        SdkMonitorManager.setTag(TAG)
        // The built-in FunctionCostTimeLongLogic is added ahead of the config's handlers.
        SdkMonitorManager.addFunctionHandler(FunctionCostTimeLongLogic())
        insightConfig.handlerList.forEach {
            SdkMonitorManager.addFunctionHandler(it)
        }
        SdkMonitorManager.setPrinter(object : IMethodInfoPrinter {
            override fun printMethodInfo(data: MethodCallData?) {
                // When the config has no methodInfoPrinter, method info is dropped.
                insightConfig.methodInfoPrinter?.printMethodInfo(data)
            }

            override fun printCatchError(data: MethodCallData?) {
                // 忽略缺少BuildSDKConfig类引起的ClassNotFoundException
                val returnObject = data?.returnObject as? Throwable
                // A ClassNotFoundException whose message names BuildSDKConfig returns early, so
                // neither the console nor the config's printer sees it.
                if (returnObject is ClassNotFoundException &&
                    returnObject.message?.contains("BuildSDKConfig") == true
                ) {
                    return
                }
                // 打印CatchError信息
                ConsolePrinter.errorWithLevel("CatchError", describeError(returnObject), InsightLevel.E)
                ConsolePrinter.errorStack(msg = describeError(returnObject))
                // The config's printer gets the error only after both console writes.
                insightConfig.methodInfoPrinter?.printCatchError(data)
            }
        })
    }

    /**
     * NetworkException 优先取 message，其他异常取完整堆栈
     */
    private fun describeError(e: Throwable?): String {
        // Null gives an empty description. The class is matched by simple name, so only a class
        // named exactly NetworkException gives its message, or its stack trace when the message is
        // null. Every other throwable gives its stack trace.
        return when {
            e == null -> ""
            "NetworkException" == e::class.java.simpleName -> {
                e.message ?: Log.getStackTraceString(e)
            }

            else -> {
                Log.getStackTraceString(e)
            }
        }
    }

    fun showDebugPanel(context: Context): Boolean {
        // Without debug enabled, no layout is created and the caller gets false.
        if (!config.isDebugEnabled()) {
            ConsolePrinter.warning(TAG, "打开调试面板失败，当前没有处于调试模式")
            return false
        }
        // Each successful call builds a new layout and makes it both ConsolePrinter's panel and
        // dragLayout before showing it.
        InsightDragLayout(context).also {
            ConsolePrinter.setPanel(it)
            dragLayout = it
            it.show()
        }
        return true
    }

    /**
     * 拉取日志上传请求，需要时上传日志
     */
    fun pullUploadLogs() {
        LogUploadHelper.pullUploadLogs()
    }

    /**
     * 函数监控注册
     */
    fun addMonitorLogic(logic: Class<out Any>, proxy: IFunctionHandleLogic) {
        SdkMonitorManager.registerProxy(logic, proxy)
    }

    /**
     * 关闭调试面板
     */
    fun dismissDebugPanel() {
        // ConsolePrinter is detached first. A null dragLayout makes the dismiss a no-op, so this
        // works when no panel was shown.
        ConsolePrinter.setPanel(null)
        dragLayout?.dismiss()
        dragLayout = null
    }
}
