/*
 * Collects key/value fields for one event and hands them to the report module as a single string
 * map. Typed setters store text in stringValues, while putExtra collects arbitrary objects in
 * extras. report() merges both with the id, the event code and the page id, and also serializes
 * extras to JSON and Base64-encodes it under "ext" unless that key is already set. Chainable
 * setters such as setSearchInfo and setTrace fill fields before report() is called.
 */
package com.tencent.qqmusic.openapisdk.business_common.report

import com.tencent.qqmusic.innovation.common.util.Base64
import com.tencent.qqmusic.innovation.common.util.Util4Common
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.utils.ActivityLifeCycleManager
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.deviceid.DeviceInfoManager
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

open class BaseReport(
    val id: String,
    val eventCode: String,
    private val critical: Boolean = false,
) {
    /**
     * Top-level fields held as text. They are merged last in report(), so they override same-named
     * keys from extras or from "_key", "event_code" and "page_id".
     */
    val stringValues: HashMap<String, String> = HashMap()
    /**
     * Free-form values. Each is sent as a top-level field through toString and also inside the
     * encoded "ext" JSON.
     */
    val extras: MutableMap<String, Any> = mutableMapOf()

    private val traceKey = "trace"

    open fun putExtra(key: String, value: Any) {
        extras[key] = value
    }

    open fun putAllExtras(extra: Map<String, Any>) {
        extra.forEach { (key, any) ->
            extras[key] = any
        }
    }

    /**
     * The report's top-level fields, for subclasses that fill them as `params().put(key, value)`;
     * every value is stored as its text, like [putString].
     */
    fun params(): Params = Params()

    inner class Params {
        fun put(key: String, value: Any?) {
            putString(key, value?.toString())
        }
    }

    open fun putInt(key: String, value: Int) {
        // Keys that Util4Common.isTextEmpty rejects are ignored without storing anything.
        if (Util4Common.isTextEmpty(key)) {
            return
        }
        // Stored as decimal text, so 42 becomes "42".
        stringValues[key] = "" + value
    }

    open fun putLong(key: String, value: Long) {
        if (Util4Common.isTextEmpty(key)) {
            return
        }
        stringValues[key] = "" + value
    }

    open fun putString(key: String, value: String?) {
        if (Util4Common.isTextEmpty(key)) {
            return
        }
        // A null value is stored as empty text rather than leaving the key out.
        val finalValue: String = (value ?: "")
        stringValues[key] = finalValue
    }

    /**
     * Works like putString, but can store the value's UTF-8 bytes as Base64 text. A null or empty
     * value is stored as empty text without encoding.
     */
    open fun addValue(key: String, value: String?, needBase64: Boolean) {
        if (Util4Common.isTextEmpty(key)) {
            return
        }
        var finalValue = value ?: ""
        if (finalValue.isNotEmpty()) {
            if (needBase64) {
                finalValue = try {
                    String(
                        Base64.encode(finalValue.toByteArray(charset("UTF-8"))),
                        Charset.forName("UTF-8"))
                } catch (e: Exception) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/business_common/report/BaseReport", "addValue")
                    // The retry uses the Charsets constant. If it throws
                    // UnsupportedEncodingException, the field is stored as empty text.
                    try {
                        String(
                            Base64.encode(finalValue.toByteArray(charset("UTF-8"))),
                            Charsets.UTF_8
                        )
                    } catch (e: UnsupportedEncodingException) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/business_common/report/BaseReport", "addValue")
                        e.printStackTrace()
                        ""
                    }
                }
            }
            stringValues[key] = finalValue
        } else {
            stringValues[key] = finalValue
        }
    }

    /**
     * Only String, Int and Long values are stored; a Boolean or Double, for example, is skipped.
     */
    open fun putAllTyped(map: Map<String, Any>?) {
        map?.forEach { (key, value) ->
            when (value) {
                is String -> {
                    putString(key, value)
                }
                is Int -> {
                    putInt(key, value)
                }
                is Long -> {
                    putLong(key, value)
                }
                else -> {

                }
            }
        }
    }

    open fun report() {
        val map = mutableMapOf<String, String>()
        map["_key"] = id
        map["event_code"] = eventCode
        // page_id is the qualified class name of the top activity and is left out when there is
        // none.
        ActivityLifeCycleManager.getTopActivity()?.let {
            map["page_id"] = it::class.qualifiedName.toString()
        }
        // Added on every call, so extras is never empty here and "ext" is built unless a caller
        // already set it.
        putExtra("scream_resolution", DeviceInfoManager.getScreenSize())

        // A value already put under "ext" is kept. A serialization failure is only logged, and the
        // report then goes out without "ext".
        if (extras.isNotEmpty() && !stringValues.containsKey("ext")) {
            try {
                val ext = GsonHelper.objectToJson(extras)
                addValue("ext", ext, true)
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/business_common/report/BaseReport", "report")
            }
        }
        for ((key, value) in extras) {
            map[key] = value.toString()
        }
        map.putAll(stringValues)

        // While push or devops is enabled, every report is sent with the flag true; otherwise the
        // constructor's critical value is passed.
        if(Global.isPushEnabled || Global.isDevopsEnabled){
            Global.getReportModuleApi().reportWithExtras(map, true)
        } else {
            Global.getReportModuleApi().reportWithExtras(map, critical)
        }
    }

    fun setSearchInfo(songInfo: SongInfo): BaseReport {
        // A missing module implementation is logged and treated as having no search info.
        val metaMap = try {
            Global.getOpenApiModule().getSongSearchInfo(songInfo.songId.toString(), songInfo.songType.toString(), songInfo.songMid?: "")
        } catch (e: NoImplFoundException) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/business_common/report/BaseReport", "setSearchInfo")
            null
        }
        // Each search-info entry becomes a text field. "newword" is also copied into extras, so it
        // appears inside the encoded "ext" as well.
        if (metaMap?.isNotEmpty() == true) {
            metaMap.forEach {
                this.putString(it.key, it.value)
            }
            metaMap["newword"]?.let {
                this.putExtra("newword", it)
            }
        }
        // The trace is written even when null, which stores an empty "trace" field.
        val trace = songInfo.extraInfo?.trace
        setTrace(trace)
        return this
    }

    fun setTrace(trace: String?): BaseReport {
        putString(traceKey, trace)
        return this
    }
}
