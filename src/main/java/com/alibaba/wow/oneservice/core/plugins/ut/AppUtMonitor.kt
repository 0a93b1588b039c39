/*
 * Forwards monitoring reports (counters, measures, errors and events) to a protocol proxy that
 * ProtocolManager supplies once, when the instance is built. Each report method passes its
 * arguments through unchanged. Any exception is caught and logged under the "AppMonitor" tag, so a
 * failed report never reaches the caller. init(context) has nothing to prepare, because the proxy
 * is already in place once construction ends.
 */
package com.alibaba.wow.oneservice.core.plugins.ut

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.AppMonitorService
import com.alibaba.wow.oneservice.core.ProtocolManager
import com.alibaba.wow.oneservice.protocol.appMonitor.AppMonitorProtocol

@Route(path = "/ut/appMonitor")
class AppUtMonitor : AppMonitorService {

    private val protocol: AppMonitorProtocol

    override fun init(context: Context?) {
        // 什么都不用做
    }

    init {
        // The proxy is fetched here, outside any try block, so a failure surfaces when the service
        // is constructed rather than inside the guarded report methods.
        protocol = ProtocolManager.getProtocolProxy(AppMonitorProtocol::class.java)
    }

    override fun reportCounter(module: String?, monitorPoint: String?, value: Double?, args: Map<String, Any>?) {
        try {
            protocol.recordCount(module, monitorPoint, value, args)
        } catch (e: Exception) {
            // Each report method logs with its own message prefix, so a log line shows which kind
            // of report failed.
            LogUtils.e("AppMonitor", "commit error$e")
        }
    }

    override fun reportMeasure(
        module: String?,
        monitorPoint: String?,
        dimensionSet: Map<String, String>?,
        measureSet: Map<String, Double>?
    ) {
        try {
            protocol.recordStatistics(module, monitorPoint, dimensionSet, measureSet)
        } catch (e: Exception) {
            LogUtils.e("AppMonitor", "statCommit error$e")
        }
    }

    override fun reportError(
        module: String?,
        monitorPoint: String?,
        errorCode: String?,
        errorMsg: String?,
        args: Map<String, Any>?
    ) {
        try {
            protocol.recordException(module, monitorPoint, errorCode, errorMsg, args)
        } catch (e: Exception) {
            LogUtils.e("AppMonitor", "commitFail error$e")
        }
    }

    override fun reportEvent(
        module: String?,
        monitorPoint: String?,
        args: Map<String, Any>?
    ) {
        try {
            protocol.recordEvent(module, monitorPoint, args)
        } catch (e: Exception) {
            LogUtils.e("AppMonitor", "commitSuccess error$e")
        }
    }
}
