/*
 * Sends the chain's method data to the printer held by SdkMonitorManager, picking the print call
 * by data type, then calls proceed.
 */
package com.tencent.qqmusic.sdkmethodmonitor.analyze.interceptor

import com.tencent.qqmusic.sdkmethodmonitor.analyze.MethodAnalyzeChain
import com.tencent.qqmusic.sdkmethodmonitor.analyze.MethodAnalyzeInterceptor
import com.tencent.qqmusic.sdkmethodmonitor.analyze.SdkMonitorManager
import kotlinx.coroutines.withTimeout

/**
 * 打印数据
 */
class MethodCallPrintInterceptor : MethodAnalyzeInterceptor {

    override suspend fun intercept(chain: MethodAnalyzeChain) {
        val methodCallData = chain.methodData

        // Any exception, including the timeout that withTimeout raises after 10,000 ms, is
        // swallowed here, so proceed still runs.
        kotlin.runCatching {
            withTimeout(10_000) {
                // A null methodCallData, or a type other than 0 or 1, prints nothing.
                when (methodCallData?.dataType) {
                    0 -> {
                        val printLog = SdkMonitorManager.printer
                        printLog?.printMethodInfo(methodCallData)
                    }

                    1 -> {
                        val printLog = SdkMonitorManager.printer
                        printLog?.printCatchError(methodCallData)
                    }
                }
            }
        }

        chain.proceed()
    }
}
