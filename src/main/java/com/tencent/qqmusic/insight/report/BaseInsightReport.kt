/*
 * Builds one analytics event from typed fields and extras and hands it to
 * InsightDataUploadHandler. Callers chain put* calls and may call setImmediate() before send(),
 * which flattens everything into a string map with reserved keys. uploadReport then checks the
 * report switches and stamps the time and an event id. It serializes the map with Gson, then
 * either queues the JSON to file or sends it at once.
 */
package com.tencent.qqmusic.insight.report

import android.text.TextUtils
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.GsonUtils
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.insight.SDKInsight

/**
 * sdk-insight上报基类
 * 不同类型上报需要使用下面定义的不同的key进行区分
 */
class BaseInsightReport(val eventCode: String, private val router: String? = null, private val level: InsightLevel = InsightLevel.I) {

    /**
     * These are the values for the _key entry, chosen by resolveKey.
     */
    companion object {

        const val TEST_KEY = "sdk_insight_test"
        const val INFO_KEY = "sdk_insight_info"
        const val CRITICAL_KEY = "sdk_insight_critical"
    }

    /**
     * Only setImmediate() sets this; once true, the report skips the file queue and goes straight
     * to the network.
     */
    private var immediate: Boolean = false
    val fields = HashMap<String, String>()
    /**
     * Extras are stringified with toString() in send(), and a field with the same key overwrites
     * them.
     */
    val extras = mutableMapOf<String, Any>()

    fun putExtra(key: String, value: Any) {
        extras[key] = value
    }

    fun putAllExtras(extra: Map<String, Any>) {
        extras.putAll(extra)
    }


    fun putInt(key: String, value: Int): BaseInsightReport {
        // Empty keys are dropped silently, yet the builder is still returned so chains continue.
        if (TextUtils.isEmpty(key)) return this
        fields.put(key, value.toString())
        return this
    }

    fun putLong(key: String, value: Long): BaseInsightReport {
        if (TextUtils.isEmpty(key)) return this
        fields.put(key, value.toString())
        return this
    }

    fun putString(key: String, value: String?): BaseInsightReport {
        if (TextUtils.isEmpty(key)) return this
        fields.put(key, value ?: "")
        return this
    }

    /**
     * 根据map自动添加
     */
    fun putAllMixed(map: Map<String, Any>?) {
        // A null map does nothing; values other than Long, Int or String are skipped without
        // notice.
        map?.forEach { (key, value) ->
            when (value) {
                is Long -> putLong(key, value)
                is Int -> putInt(key, value)
                is String -> putString(key, value)
            }
        }
    }

    /**
     * 设置为立即上报
     */
    fun setImmediate(): BaseInsightReport {
        immediate = true
        return this
    }

    /**
     * 上报
     */
    fun send() {
        val reportData: MutableMap<String, String> = mutableMapOf()
        reportData["op_time"] = System.currentTimeMillis().toString()
        extras.forEach { (k, v) ->
            reportData[k] = v.toString()
        }
        reportData.putAll(fields)
        // Reserved keys are written last, so they override any field or extra with the same name.
        reportData["_key"] = resolveKey()
        reportData["raw_key"] = router ?: ""
        reportData["event_code"] = eventCode
        uploadReport(reportData, immediate, InsightDataUploadHandler)
    }

    /**
     * 上报判断逻辑，提供一个后门总开关，同时判断handler是否支持
     */
    private fun isUploadAllowed(handler: AbsDataUploadHandler): Boolean {
        if (SDKInsight.config.isForceReportEnabled()) {
            return true
        }
        return when (level) {
            // E and W levels use the critical switch; every other level uses the info switch.
            InsightLevel.E, InsightLevel.W -> handler.reportSwitch.isCriticalOpen()
            else -> handler.reportSwitch.isInfoOpen()
        }
    }

    /**
     * Each character is drawn independently, so a length of 6 can give "004917", keeping the
     * leading zeros.
     */
    private fun randomDigits(
        length: Int,
    ): String = (1..length).map { ('0'..'9').random() }.joinToString("")

    private fun uploadReport(reportData: MutableMap<String, String>, immediate: Boolean, handler: AbsDataUploadHandler) {
        if (reportData.containsKey("key")) {
            MLog.warn("BaseInsightReport", "primary key conflict!")
        }
        if (!isUploadAllowed(handler)) {
            when (level) {
                InsightLevel.E -> lazy {
                    MLog.warn("BaseInsightReport", "report switch not open(${level}).")
                }
                InsightLevel.W -> lazy {
                    MLog.warn("BaseInsightReport", "report switch not open(${level}).")
                }
                InsightLevel.I -> lazy {
                    MLog.warn("BaseInsightReport", "report switch not open(${level}).")
                }

                InsightLevel.V -> lazy {
                    MLog.warn("BaseInsightReport", "report switch not open(${level}).")
                }
                else -> {}
            }
            return
        }

        val timeStr = System.currentTimeMillis().toString()
        reportData["_opertime"] = timeStr
        reportData["_userip"] = ""
        val insight = SDKInsight
        // The event id is the millisecond timestamp, then the device id, then six random digits,
        // with no separators.
        reportData["event_id"] = timeStr + insight.componentInterface.getDeviceId() + randomDigits(6)
        val reportStr = try {
            GsonUtils.toJson(reportData)
        } catch (ex: Throwable) {
            MLog.errorThrowable("BaseInsightReport", "failed to parse reportData", ex)
            // If serialization fails, the error is logged and the report is dropped.
            return
        }
        // This is checked after serialization; when reporting is disabled, the report is dropped
        // without logging.
        if (!insight.componentInterface.isReportEnabled()) {
            return
        }
        // Non-immediate reports outside the test environment go to the file queue; immediate or
        // test reports are sent at once.
        if (!immediate && !insight.componentInterface.isTestEnv()) {
            handler.addDataToFile(reportStr)
        } else {
            handler.addDataToNetwork(reportStr)
        }
    }

    /**
     * 确定上报key
     */
    private fun resolveKey(): String {
        return if (SDKInsight.componentInterface.isTestEnv()) {
            TEST_KEY
        } else {
            // Outside the test environment, a router, when set, replaces the level-based key.
            router ?: when (level) {
                InsightLevel.E, InsightLevel.W -> CRITICAL_KEY
                else -> INFO_KEY
            }
        }
    }
}
