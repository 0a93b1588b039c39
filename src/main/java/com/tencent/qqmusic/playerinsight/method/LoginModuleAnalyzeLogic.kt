/*
 * Links the calls of one login flow by traceId and sends each one as a "login-insight" report at
 * level W. A loginStartCall opens a trace: it stores a Span with a fresh span id in an LRU map of
 * 20 traces and reports the start. Every later call, including loginEndCall, looks up its trace.
 * It moves the current span id into parentSpanId, makes a new span id and reports with error
 * details read from fixed parameter positions. The calls form a parent-to-child chain.
 * handleFunction always returns lastResult unchanged.
 */
package com.tencent.qqmusic.playerinsight.method

import android.util.LruCache
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.insight.SDKInsight
import com.tencent.qqmusic.insight.report.BaseInsightReport
import com.tencent.qqmusic.insight.utils.IdGenerator
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.model.insight.ILoginModuleAnalyzeLogic
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

class LoginModuleAnalyzeLogic : ILoginModuleAnalyzeLogic {

    /**
     * Mutable so each later call can shift spanId into parentSpanId in place inside traceMap.
     */
    private data class Span(var parentSpanId: String?, var spanId: String?)

    private class MostRecentLruCache<T: Any, R: Any>(maxSize: Int) : LruCache<T, R>(maxSize) {

        /**
         * LruCache.snapshot() copies the entries from least to most recently accessed, so the last
         * key is the trace most recently put or read. Reads done by the report methods also count
         * as access. The result is null when the cache is empty.
         */
        val mostRecentKey: T? get() = snapshot().keys.lastOrNull()
    }

    private val traceStartFunction = listOf(
        "loginStartCall"
    )

    private val traceEndFunction = listOf(
        "loginEndCall"
    )

    // 按回调类名区分自动登录和第三方账号登录
    private val autoLoginFunc = listOf(
        "NoopAutoLoginCallbackCaller"
    )
    /**
     * A call's simple class name is checked against these lists to set int2 (auto login) and int3
     * (third-party account login).
     */
    private val partnerLoginFunc = listOf(
        "NoopThirdPartyAccountLoginCallbackCaller",
        "NoopDeleteThirdPartyAccountBindStateCallbackCaller",
        "NoopUpdateThirdPartyAccountCallbackCaller"
    )

    /**
     * Holds at most 20 traces. Once a trace is evicted, its later calls are reported with empty
     * span ids and without any span rotation.
     */
    private val traceMap = MostRecentLruCache<String, Span>(20)

    /**
     * @param event 需要上报的事件
     */
    private fun report(event: LoginEvent, extra: TraceExtra? = null, level: InsightLevel) {
        // int9 records whether verbose logging was on (1/0), and str12 carries the component's
        // versionCode.
        val report =
            BaseInsightReport("login-insight", level = level)
                .putString("str1", event.traceId)
                .putString("str2", event.spanId)
                .putString("str3", event.parentSpanId)
                .putInt("int1", event.error)
                .putInt("int9", if (Global.isVerboseLogging) 1 else 0)
                .putLong("int10", event.time)
                .putString("str10", event.msg)
                .putString("str11", event.name)
                .putInt("str12", SDKInsight.componentInterface.versionCode)
        // Start reports pass no extra, so int2 and int3 are set only for step and end reports.
        extra?.also {
            report
                .putInt("int2", it.isAutoLogin.toReportInt())
                .putInt("int3", it.isPartnerLogin.toReportInt())
        }
        report.send()
    }

    private fun reportEndLogin(data: MethodCallData, traceId: String?) {
        if (traceId == null) return
        val span: Span? = traceMap[traceId]
        val spanId = span?.spanId.orEmpty()
        val parentId = span?.parentSpanId.orEmpty()
        val className =
            data.className.orEmpty().substringAfterLast("/")
        val methodName = data.methodName.orEmpty()
        val timeMills = data.callTime ?: System.currentTimeMillis()
        // An end callback's error code is parameter 1 and its message is parameter 2. A missing or
        // wrongly typed code becomes -1 and a missing message becomes "".
        val errorCode = data.params?.getOrNull(1) as? Int ?: -1
        val errorMsg = data.params?.getOrNull(2) as? String ?: ""
        val isAutoLogin = className in autoLoginFunc
        val isPartnerLogin = className in partnerLoginFunc
        val event =
            LoginEvent(traceId, spanId, parentId, methodName, errorCode, errorMsg, timeMills)
        val extra = TraceExtra(isAutoLogin, isPartnerLogin)
        MLog.verbose("LoginModuleAnalyzeLogic", "event: $event extra: $extra")
        report(event, extra, InsightLevel.W)
    }

    private fun reportLoginStep(data: MethodCallData, traceId: String?) {
        if (traceId == null) return
        val span: Span? = traceMap[traceId]
        val spanId = span?.spanId.orEmpty()
        val parentId = span?.parentSpanId.orEmpty()
        val className =
            data.className.orEmpty().substringAfterLast("/")
        val methodName = data.methodName.orEmpty()
        val timeMills = data.callTime ?: System.currentTimeMillis()
        // Step callbacks with exactly four parameters carry an event name at index 1, an error
        // code at 2 and a message at 3. Otherwise the method name is used and the code defaults to
        // 0.
        val filedName = if (data.params?.size == 4) {
            data.params?.getOrNull(1) as? String ?: methodName
        } else {
            methodName
        }

        val errorCode = data.params?.getOrNull(2) as? Int ?: 0
        val errorMsg = data.params?.getOrNull(3) as? String ?: ""
        val isAutoLogin = className in autoLoginFunc
        val isPartnerLogin = className in partnerLoginFunc
        val event =
            LoginEvent(traceId, spanId, parentId, filedName, errorCode, errorMsg, timeMills)
        val extra = TraceExtra(isAutoLogin, isPartnerLogin)
        MLog.verbose("LoginModuleAnalyzeLogic", "event: $event extra: $extra")
        report(event, extra, InsightLevel.W)
    }

    private fun reportStartLogin(data: MethodCallData, traceId: String) {
        // Returns without reporting if the trace isn't in the map. Normally it is, because
        // handleFunction stores it just before the call.
        val span: Span = traceMap[traceId]?: return
        if (span.spanId == null) {
            return
        }
        val spanId = span.spanId.orEmpty()
        val parentId = span.parentSpanId.orEmpty()
        val className = data.className?.substringAfterLast("/")
        val methodName = data.methodName
        val timeMills = data.callTime ?: System.currentTimeMillis()
        // The event name for a start is parameter 1, or "unk" when that is absent or not a String.
        val filedName = data.params?.getOrNull(1) as? String ?: "unk"
        val errorCode = 0
        val errorMsg = ""
        val event = LoginEvent(traceId, spanId, parentId, filedName, errorCode, errorMsg, timeMills)
        MLog.verbose("LoginModuleAnalyzeLogic", "event: $event")
        report(event, level = InsightLevel.W)
    }

    private fun Boolean.toReportInt() = if (this) 1 else 0

    /**
     * 按 traceId 串联登录流程中的各个调用并上报
     */
    override fun handleFunction(data: MethodCallData?, lastResult: Any?): Any? {
        if (data == null)  return lastResult
        when(data.methodName) {
            in traceStartFunction -> {
                // A start without a String traceId at index 0 is ignored. Reusing a traceId
                // replaces its Span, so the chain restarts.
                val traceId = data.params?.getOrNull(0) as? String ?: return lastResult
                val spanId = IdGenerator.getDefault().generate64BitId()
                traceMap.put(traceId, Span(null, spanId))
                reportStartLogin(data, traceId)
            }
            in traceEndFunction -> {
                // Kotlin keeps interface default method bodies in a nested DefaultImpls class.
                // Calls attributed to such a class are ignored and leave traceMap untouched.
                if (data.className?.contains("DefaultImpls") == true) return lastResult
                val traceId = data.params?.getOrNull(0) as? String
                // A null or empty traceId falls back to the most recently used trace. If the map
                // is empty, nothing is reported.
                val finalTraceId = if (traceId.isNullOrEmpty()) traceMap.mostRecentKey else traceId
                finalTraceId ?: return lastResult
                val span: Span? = traceMap[finalTraceId]
                // Rotation example: after a start the span is (null, A); the first later call
                // makes it (A, B) and reports B with parent A, and the next makes it (B, C).
                span?.also {
                    it.parentSpanId = it.spanId
                    it.spanId = IdGenerator.getDefault().generate64BitId()
                }
                reportEndLogin(data, finalTraceId)
            } else -> {
                if (data.className?.contains("DefaultImpls") == true) return lastResult
                var traceId = data.params?.getOrNull(0) as? String
                // traceId 为空时退回到最近一次的 trace
                val finalTraceId = if (traceId.isNullOrEmpty()) traceMap.mostRecentKey else traceId
                finalTraceId ?: return lastResult
                val span: Span? = traceMap[finalTraceId]
                span?.also {
                    it.parentSpanId = it.spanId
                    it.spanId = IdGenerator.getDefault().generate64BitId()
                }
                reportLoginStep(data, finalTraceId)
            }
        }
        return lastResult
    }

    private data class LoginEvent(
        val traceId: String,
        val spanId: String,
        val parentSpanId: String,
        val name: String,
        val error: Int,
        val msg: String,
        val time: Long
    )

    private data class TraceExtra(val isAutoLogin: Boolean, val isPartnerLogin: Boolean)
}
