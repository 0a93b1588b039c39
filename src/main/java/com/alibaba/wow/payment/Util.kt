/*
 * Bridges the on-device payment SDK and the agent runtime. It starts scan-to-pay, order-string pay
 * and service flows, turns SDK callbacks into CommandInfo events sent through
 * RuntimeAPI.sendAGUICommandDirect, and parses bind and device responses. Shared state lives in
 * PaymentCallbackManager: scanPay and handleAiPayRequest write its token and isReady,
 * buildBaseJson stamps that token as "tid" into reports, and exitSdk and the reset paths clear it.
 * Every AlipayGlassV2Sdk call is gated on initStatus being INITED. Scan and result reports also go
 * to PaymentReportUtil, with a duration measured from a start time each flow captures before
 * calling the SDK.
 */
package com.alibaba.wow.payment

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.oneservice.core.service.OneServiceCallback
import com.alibaba.wow.payment.callback.BindCallback
import com.alibaba.wow.payment.model.BindStatus
import com.alibaba.wow.payment.model.toJsonObject
import com.alibaba.wow.payment.model.DeviceConfig
import com.alipay.android.glassapi.AlipayScanResult
import com.alipay.api.AlipayGlassV2Sdk
import com.alipay.api.callback.CustomInfoCallback
import com.alipay.api.callback.IScanPayCallbck
import com.alipay.glass.log.Log
import com.alipay.iot.bpaas.api.service.GAlipayCallback
import com.alipay.iot.bpaas.api.service.GAlipayResponse
import com.pelrilia.glasses.framework.log.Logger
import com.pelrilia.glasses.framework.log.TraceLogger
import com.renneto.api.DeviceReqData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

object Util {

    private const val TAG = "AIPay"

    // 单条日志的最大分段长度
    private const val MAX_LOG_LENGTH = 3800

    /**
     * Reads a bind reply nested as data.data, then its "data" object, then "msgInfo", a string
     * holding JSON. On success it stores "tid" as the token and, if "bindStatus" is present,
     * reports it as a successful BindStatus and resets the manager. An empty payload, success
     * false or any parse error instead reports status 2 with error code "-3" and resets. Example:
     * success true but no msgInfo gives optString "", so JSONObject("") throws and the error path
     * runs. Success with a msgInfo that lacks bindStatus sets the token and sends no callback at
     * all.
     */
    @JvmStatic
    fun handleBindResponse(data: CommandInfo<String>, callback: BindCallback?) {
        val data = data.data
        // Becomes true only after msgInfo parses; an exception before that leaves it false, so the
        // fallback below fires.
        var isOK = false
        if (!data.isNullOrEmpty()) {
            try {
                val json = JSONObject(data)
                val dataJson = json.optJSONObject("data")
                if (dataJson != null && dataJson.optBoolean("success")) {
                    LogUtils.i(TAG, "onAGUIResponse sucess")
                    val msgInfo = dataJson?.optString("msgInfo")
                    msgInfo?.let {
                        val jsonObject = JSONObject(it)
                        PaymentCallbackManager.token = jsonObject.optString("tid") ?: ""
                        if (jsonObject.has("bindStatus")) {
                            val bindStatus = jsonObject.optInt("bindStatus")
                            LogUtils.i(
                                "onAGUIResponse",
                                "服务器缓存有效==> onAGUIResponse bindStatus = $bindStatus}"
                            )
                            val bindInfo = BindStatus.Builder()
                                .setBindStatus(bindStatus)
                                .setSuccess(true)
                                .build()
                            callback?.onBindStatus(bindInfo)
                            PaymentCallbackManager.reset()
                        }
                    }
                    isOK = true
                }
            } catch (_: Exception) {
            }
        }

        if (!isOK) {
            val bindInfo = BindStatus.Builder()
                .setBindStatus(2)
                .setErrorCode("-3")
                .build()
            callback?.onBindStatus(bindInfo)
            PaymentCallbackManager.reset()
        }
    }

    /**
     * Fires an ACTION_VIEW intent for the URL from the current activity. Returns true even when
     * there is no current activity, because the ?. call then skips startActivity without throwing.
     * Returns false only when parsing or launching throws, for example ActivityNotFoundException
     * when no app handles the URI.
     */
    @JvmStatic
    fun openAlipayUrl(url: String): Boolean {
        return try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(url)
            }
            (WowApp.currentActivity)?.startActivity(intent)
            true
        } catch (e: Exception) {
            LogUtils.e(TAG, "openAlipay error $e")
            false
        }
    }

    /**
     * Produces the text of a JSON object with channel "alipay" and an extMap holding one pair;
     * returns "" only if a put throws JSONException.
     */
    @JvmStatic
    fun buildChannelJson(): String {
        val json = JSONObject()
        return try {
            json.put("channel", "alipay")
            val extMap = JSONObject()
            extMap.put("key", "value")
            json.put("extMap", extMap)
            json.toString()
        } catch (e: JSONException) {
            LogUtils.e(TAG, "json put error")
            ""
        }
    }

    /**
     * Unparseable text yields status 2 with error code "-11". Otherwise every field is read with
     * opt*, so missing keys become false, 0, "" or a null extMap. For example {"success":true}
     * gives success true, bindStatus 0 and an empty tid.
     */
    @JvmStatic
    fun parseBindStatus(json: String): BindStatus {
        val jsonRoot = try {
            JSONObject(json)
        } catch (e: Exception) {
            LogUtils.e(TAG, "getBindStatus error $e")
            return BindStatus.Builder().setBindStatus(2).setErrorCode("-11").build()
        }
        return BindStatus.Builder()
            .setSuccess(jsonRoot.optBoolean("success"))
            .setTid(jsonRoot.optString("tid"))
            .setBindStatus(jsonRoot.optInt("bindStatus"))
            .setErrorCode(jsonRoot.optString("errorCode"))
            .setErrorMsg(jsonRoot.optString("errorMsg"))
            .setExtMap(jsonRoot.optJSONObject("extMap"))
            .setLoginId(jsonRoot.optString("loginId"))
            .setNickName(jsonRoot.optString("nickName"))
            .build()
    }

    /**
     * Parses once and hands the same BindStatus first to the direct callback and then to
     * BindStatusManager, returning it for the caller. A parse failure (status 2, "-11") is
     * broadcast too.
     */
    @JvmStatic
    fun handleBindStatus(data: String, callback: BindCallback?): BindStatus {
        val bindStatus = parseBindStatus(data)
        callback?.onBindStatus(bindStatus)
        BindStatusManager.notifyBindStatusChange(bindStatus)
        return bindStatus
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which becomes false;
     * any other exception propagates to the caller.
     */
    @JvmStatic
    fun isAlipayInstalled(context: Context): Boolean {
        return try {
            val packageManager = context.packageManager
            packageManager.getPackageInfo("com.eg.android.AlipayGphone", PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Each getter reads one top-level key of the payload through DataUtil; only getRequestId and
     * getTid are exposed as static methods for Java callers.
     */
    @JvmStatic
    fun getRequestId(data: String?) = DataUtil.getString(data, "requestId", "")
    fun isSuccess(data: String?) = DataUtil.getBoolean(data, "success", false)
    @JvmStatic
    fun getTid(data: String?) = DataUtil.getString(data, "tid", "")
    fun getToken(data: String?) = DataUtil.getString(data, "token", "")
    fun getExtInfoMap(data: String?) = DataUtil.jsonToMap(DataUtil.getJsonObject(data, "extInfo"))
    fun getAsr(data: String?) = DataUtil.getString(data, "asr")
    fun getInitAsr(data: String?) = DataUtil.getString(data, "initAsr")
    fun getAsrFromData(data: String?) = DataUtil.getString(data, "asr")
    fun getAmount(data: String?): Any? = DataUtil.optValue(data, "amount")

    /**
     * Returns extInfo's "scene", or "" when extInfo is absent, unparseable or has no scene;
     * startAlipayService passes the result to the SDK as the service code.
     */
    fun getAlipayScene(data: String?): String {
        val extInfo = parseExtInfo(data) ?: return ""
        val scene = extInfo.optString("scene", "")
        if (scene.isEmpty()) {
            LogUtils.e(TAG, "getAlipayScene: scene is empty")
            return ""
        }
        return scene
    }

    /** 从 data 的 extInfo 字段解析 JSON，extInfo 为空或解析失败返回 null */
    fun parseExtInfo(data: String?): JSONObject? {
        // extInfo is expected as a string carrying JSON text; optString yields "" when the key is
        // missing, which is reported as null below.
        val extInfoStr = JSONObject(data ?: "").optString("extInfo", "")
        if (extInfoStr.isEmpty()) {
            LogUtils.e(TAG, "parseExtInfo: extInfo is empty")
            return null
        }
        return try {
            JSONObject(extInfoStr)
        } catch (e: Exception) {
            LogUtils.e(TAG, "parseExtInfo error: $e")
            null
        }
    }

    /**
     * Installs a logger into the SDK's Log so each level is routed to LogUtils.d with the level
     * name prefixed. Every level method returns -1, and getStackTraceString returns the
     * throwable's stack trace or "".
     */
    fun mockAlipayLog(){
        Log.setLogger(object : com.alipay.glass.log.Logger() {
            override fun debug(tag: String?, msg: String?): Int {
                LogUtils.d(tag, "debug, tag:$tag msg:$msg")
                return -1
            }

            override fun error(tag: String?, msg: String?): Int {
                LogUtils.d(tag, "error, tag:$tag msg:$msg")
                return -1
            }

            override fun getStackTraceString(tr: Throwable?): String? {
                LogUtils.d(TAG, "getStackTraceString, tr:$tr")
                return tr?.stackTraceToString() ?: ""
            }

            override fun info(tag: String?, msg: String?): Int {
                LogUtils.d(tag, "info, tag:$tag msg:$msg")
                return -1
            }

            override fun verbose(tag: String?, msg: String?): Int {
                LogUtils.d(tag, "verbose, tag:$tag msg:$msg")
                return -1
            }

            override fun warn(tag: String?, msg: String?): Int {
                LogUtils.d(tag, "warn, tag:$tag msg:$msg")
                return -1
            }
        })
    }

    /**
     * Routes the framework Logger's output through logLongMessage with p0 as the tag, so long
     * lines are split before reaching LogUtils.
     */
    fun hookAntAiLog(){
        Logger.setLogger(object :TraceLogger{
            override fun error(p0: String?, p1: String?) {
                logLongMessage(p0, "verbose, p0:$p0 p1:$p1")
            }

            override fun error(p0: String?, p1: String?, p2: Throwable?) {
                logLongMessage(p0, "verbose, p0:$p0 p1:$p1")
            }

            override fun debug(p0: String?, p1: String?) {
                logLongMessage(p0, "verbose, p0:$p0 p1:$p1")
            }

            override fun info(p0: String?, p1: String?) {
                logLongMessage(p0, "verbose, p0:$p0 p1:$p1")
            }

            override fun verbose(p0: String?, p1: String?) {
                logLongMessage(p0, "verbose, p0:$p0 p1:$p1")
            }

            override fun warn(p0: String?, p1: String?) {
                logLongMessage(p0, "verbose, p0:$p0 p1:$p1")
            }
        })
    }

    /**
     * Logs the message in chunks of at most MAX_LOG_LENGTH characters under the same tag. Example:
     * 8000 characters yield ranges 0–3800, 3800–7600 and 7600–8000, three calls. An empty message
     * logs nothing.
     */
    fun logLongMessage(tag: String?, message: String) {
        var start = 0
        val length = message.length
        while (start < length) {
            // coerceAtMost clamps the last chunk to the message end, so substring never runs past
            // it.
            val end = (start + MAX_LOG_LENGTH).coerceAtMost(length)
            val chunk = message.substring(start, end)
            LogUtils.d(tag, chunk)
            start = end
        }
    }

    /**
     * A null map gives "". Entries with null keys are dropped first because the org.json map
     * constructor rejects null names, and any conversion failure also gives "".
     */
    fun mapToJsonString(map: Map<out String?, Any?>?): String {
        if (map == null) return ""
        val validMap = map.filterKeys { it != null }
        return try {
            JSONObject(validMap).toString()
        } catch (e: Exception) {
            LogUtils.e(TAG, "mapToJson error $e")
            ""
        }
    }

    /**
     * Copies each Bundle entry into a JSON object. Strings, numbers and booleans go in as they
     * are; nested Bundles recurse but are stored as their JSON text; anything else is stored
     * through toString, and null as "". Example: {a=1, b=Bundle{c="x"}} becomes
     * {"a":1,"b":"{\"c\":\"x\"}"}. A put that throws, such as for a non-finite Double, ends the
     * loop, but entries added before it stay in the result. A null bundle gives "".
     */
    fun bundleToJson(bundle: Bundle?): String {
        if (bundle == null) return ""
        val jsonObject = JSONObject()
        try {
            for (key in bundle.keySet()) {
                when (val value = bundle[key]) {
                    is String -> jsonObject.put(key, value)
                    is Int -> jsonObject.put(key, value)
                    is Boolean -> jsonObject.put(key, value)
                    is Double -> jsonObject.put(key, value)
                    is Float -> jsonObject.put(key, value)
                    is Long -> jsonObject.put(key, value)
                    is Bundle -> jsonObject.put(key, bundleToJson(value))
                    else -> jsonObject.put(key, value?.toString() ?: "")
                }
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "bundleToJson error $e")
        }
        return jsonObject.toString()
    }

    // --- 支付辅助 ---

    @JvmStatic
    fun canStartPayment(): Boolean {
        // A missing task record counts as permission to start; otherwise the runtime's isCanStart
        // decides.
        val taskInfo = RuntimeAPI.catStartTask("Payment")
        return taskInfo == null || taskInfo.isCanStart
    }

    /**
     * Only the exact value "SDK_EXIT" does anything. A coroutine on the Default dispatcher then
     * waits 1500 ms and resets PaymentCallbackManager. Other values, including null, do nothing,
     * and the call itself returns at once.
     */
    fun resetDelay(data: String?) {
        if (data == "SDK_EXIT") {
            CoroutineScope(Dispatchers.Default).launch {
                delay(1500)
                LogUtils.i("AIPay", "resetDelay")
                PaymentCallbackManager.reset()
            }
        }
    }

    /**
     * True only when data has an extJson string whose parsed "source" equals "aipay". Null data,
     * non-JSON text or a missing extJson all give false; parse errors are caught and logged.
     */
    fun isAiPaySource(data: String?): Boolean {
        return try {
            val extJson = JSONObject(data ?: "").optString("extJson", "")
            if (extJson.isNotEmpty()) {
                JSONObject(extJson).optString("source", "") == "aipay"
            } else false
        } catch (e: Exception) {
            LogUtils.e(TAG, "parse extJson error: $e")
            false
        }
    }

    /**
     * Reports the uninitialized SDK as a BindStatus with error code "-16" through
     * callback.success, so the caller receives it as an ordinary result.
     */
    @JvmStatic
    fun notifyNotInitialized(callback: OneServiceCallback) {
        val errorBind = BindStatus.Builder()
            .setErrorCode("-16")
            .setErrorMsg("Alipay SDK is not initialized")
            .build()
        callback.success(errorBind.toJsonObject())
    }

    /**
     * Binding parameters for the SDK: the caller's extInfo entries plus "sourceFrom" and, for a
     * source with its own scene, "scene".
     */
    @JvmStatic
    fun buildSourceMap(sourceFrom: String?, extInfo: JSONObject?): MutableMap<String, Any> {
        // extInfo entries are copied first, skipping JSON nulls, so the sourceFrom and scene added
        // afterwards overwrite keys of the same name.
        val map = mutableMapOf<String, Any>()
        extInfo?.keys()?.forEach { key ->
            extInfo.opt(key)?.takeIf { it != JSONObject.NULL }?.let { map[key] = it }
        }
        sourceFrom?.let { map["sourceFrom"] = it }
        // Example: sourceFrom "FiveBlessings" adds scene "GLASSES_WUFU". Any other source adds no
        // scene and leaves a scene taken from extInfo in place.
        mapSourceToScene(sourceFrom)?.let { map["scene"] = it }
        return map
    }

    /**
     * Only "FiveBlessings" is mapped; every other value, null included, gives null.
     */
    @JvmStatic
    fun mapSourceToScene(sourceFrom: String?): String? {
        return when (sourceFrom) {
            "FiveBlessings" -> "GLASSES_WUFU"
            else -> null
        }
    }

    /**
     * Sends a command with commandCode and keyCode 0 plus the source, but only to an initialized
     * SDK. The token and ready flag are cleared in either case, so later buildBaseJson reports
     * carry an empty tid until a flow sets it again.
     */
    @JvmStatic
    fun exitSdk(source: String){
        LogUtils.i(TAG, "exitSdk:$source")
        val params = mutableMapOf<String, Any>()
        params["commandCode"] = 0
        params["keyCode"] = 0
        params["source"]= source
        if (PaymentCallbackManager.initStatus == InitStatus.INITED) {
            AlipayGlassV2Sdk.command(params)
        }
        PaymentCallbackManager.token = ""
        PaymentCallbackManager.isReady = false
    }

    /**
     * Unlike buildSourceMap, keeps extInfo whole as one nested value under "extInfo" and adds no
     * scene. Null arguments are left out, so two nulls give an empty map.
     */
    @JvmStatic
    fun sourceWrapper(sourceFrom: String?, extInfo: JSONObject?): Map<String, Any> {
        val map: MutableMap<String, Any> = mutableMapOf()
        try {
            if (sourceFrom != null) {
                map["sourceFrom"] = sourceFrom
            }
            if (extInfo != null) {
                map["extInfo"] = extInfo
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "sourceWrapper error $e")
        }
        LogUtils.i(TAG, "sourceWrapper map:$map")
        return map
    }

    /** 从 extend 的 commands 中解析 deviceData 和 code */
    fun parseDeviceConfig(extend: String?): DeviceConfig? {
        if (extend.isNullOrEmpty()) return null
        val root = JSONObject(extend)
        val commands = root.optJSONArray("commands")
        // Returns code and device_data from the first command whose domain and name match and
        // whose payload data holds the voiceprint upload response. Matching commands without a
        // payload or that response are passed over, and null comes back when none qualifies.
        if (commands != null) {
            for (i in 0 until commands.length()) {
                val command = commands.optJSONObject(i)
                val isTargetCommand = "AliGenie.Device.SDK.Proxy" == command.optString("commandDomain") &&
                        "NormalAppSecurityResponse" == command.optString("commandName")
                if (isTargetCommand) {
                    val payload = command.optJSONObject("payload")
                    if (payload != null) {
                        val dataStr = payload.optString("data")
                        // The payload's "data" is itself JSON text, so it is parsed a second time
                        // to reach the response object.
                        val responseJson: JSONObject = JSONObject(dataStr)
                        val apiResponse: JSONObject? =
                            responseJson.optJSONObject("alipay_security_risk_verifyidentity_voiceprint_upload_response")
                        if (apiResponse != null) {
                            val code = apiResponse.optString("code")
                            val deviceData = apiResponse.optString("device_data")
                            return DeviceConfig(deviceData, code)
                        }
                    }
                }
            }
        }
        return null
    }

    /** 解析 JSON 为 DeviceReqData */
    fun parseDeviceReqData(json: String?): DeviceReqData {
        // Always returns an object. Null or empty input, or text that fails to parse, yields a
        // fresh DeviceReqData with type and data never set. Otherwise both are read with
        // optString, giving "" when missing.
        val reqData = DeviceReqData()
        if (json.isNullOrEmpty()) return reqData
        return try {
            val obj = JSONObject(json)
            reqData.type = obj.optString("type")
            reqData.data = obj.optString("data")
            reqData
        } catch (e: Exception) {
            LogUtils.e(TAG, "getReqDatafromJson error $e")
            reqData
        }
    }

    /**
     * Forwards the bind result text unchanged as a BindResultReport in the Payment namespace,
     * without base fields.
     */
    fun reportBindResult(data: String) {
        val event = CommandInfo<String>()
        event.namespace = "AliGenie.Payment"
        event.command = "BindResultReport"
        event.data = data
        RuntimeAPI.sendAGUICommandDirect(event)
    }

    /**
     * Picks one of four TTS reports by scene and openMic. "TopUp" with openMic true goes to the
     * Routine top-up template, and "TopUp" otherwise to AlipayTtsReport. Any other scene with
     * openMic true goes to the Routine pay template, and otherwise to PayTtsReport. openMic
     * matches only the Boolean true, so a string "true" or a missing flag takes the non-mic path.
     */
    fun reportPayTts(ttsData: String?, extInfo: Map<String, Any?>?) {
        LogUtils.i(TAG, "payTTSReport ttsData:$ttsData extInfo:$extInfo")
        val scene = extInfo?.get("scene") as? String
        val openMic = extInfo?.get("openMic")
        if("TopUp" == scene) {
            LogUtils.i(TAG, "TopUp openMic:$openMic")
            if(openMic == true) sendTopUpTtsReport(ttsData, extInfo) else
                sendAlipayTtsReport(ttsData, extInfo)
        } else {
            LogUtils.i(TAG, "openMic:$openMic")
            if(openMic == true) sendRoutineTtsReport(ttsData, extInfo) else
                sendPaymentTtsReport(ttsData, extInfo)
        }
    }

    /**
     * Sends the status with the base fields as PayStatusChanged, with extInfo serialized under
     * "extJson" (reportAlipayStatus uses "extInfo"). In org.json a null eventId or status removes
     * that key instead of storing null.
     */
    fun reportPayStatusChanged(eventId: String?, data: String?, extInfo: Map<String, Any?>?) {
        val event = CommandInfo<String>()
        val jsonData = buildBaseJson().apply {
            put("eventId", eventId)
            put("status", data)
            put("extJson", mapToJsonString(extInfo))
        }.toString()
        event.namespace = "AliGenie.Payment"
        event.command = "PayStatusChanged"
        event.data = jsonData
        RuntimeAPI.sendAGUICommandDirect(event)
    }

    /**
     * Same shape as reportPayStatusChanged, sent as AlipayStatusReport with the map under
     * "extInfo".
     */
    fun reportAlipayStatus(eventId: String?, data: String?, extInfo: Map<String, Any?>?) {
        val event = CommandInfo<String>()
        val jsonData = buildBaseJson().apply {
            put("eventId", eventId)
            put("status", data)
            put("extInfo", mapToJsonString(extInfo))
        }.toString()
        event.namespace = "AliGenie.Payment"
        event.command = "AlipayStatusReport"
        event.data = jsonData
        RuntimeAPI.sendAGUICommandDirect(event)
    }

    /**
     * Reports an SDK event at step "prePayOrder" without base fields, so it carries no tid or
     * version. "success" is set only for "onScanSuccess" (true) and "onScanFailed" (false); other
     * statuses leave it out. The extra Bundle is stored as text produced by bundleToJson.
     */
    fun reportAlipayEvent(data: String?, extInfo: Bundle?) {
        val jsonObject = JSONObject().apply {
            put("status", data)
            put("step", "prePayOrder")
            put("extInfo", bundleToJson(extInfo))
            if (data == "onScanSuccess") put("success", true)
            else if(data == "onScanFailed") put("success", false)
        }

        val event = CommandInfo<String>().apply {
            namespace = "AliGenie.Payment"
            command = "AlipayResultReport"
            this.data = jsonObject.toString()
        }
        RuntimeAPI.sendAGUICommandDirect(event)
    }

    /**
     * Always reports success true at step "payResult". Bundle entries are merged first and extInfo
     * after, so extInfo wins on duplicate keys, and the merged map is stored as JSON text. The
     * same object, without base fields, is then passed to reportPayFinished with the duration.
     */
    fun reportAlipayResult(bundle: Bundle?, extInfo: Map<String, Any?>?, durationMs: Long) {
        LogUtils.i(TAG, "alipayResultReport result:$bundle, extInfo:$extInfo")
        val jsonObject = JSONObject().apply {
            put("success", true)
            put("step", "payResult")
            val map = mutableMapOf<String, Any?>()
            bundle?.let { for (key in it.keySet()) { map[key] = it.get(key) } }
            extInfo?.let { map.putAll(it) }
            put("extInfo", mapToJsonString(map))
        }

        val event = CommandInfo<String>().apply {
            namespace = "AliGenie.Payment"
            command = "AlipayResultReport"
            this.data = jsonObject.toString()
        }
        RuntimeAPI.sendAGUICommandDirect(event)
        PaymentReportUtil.reportPayFinished(jsonObject, durationMs)
    }

    /**
     * Acts only on result codes "9000" and "8000" with an initialized SDK. It then asks the SDK
     * for currentTradeUrl through a callback, which sends TradeUrlReport with the base fields only
     * when the value is a String. Other codes, or a missing URL, send nothing.
     */
    fun tradeUrlReport(resultCode: String?) {
        if ("9000" == resultCode || "8000" == resultCode) {
            if (PaymentCallbackManager.initStatus != InitStatus.INITED) {
                LogUtils.e(TAG, "tradeUrlReport: Alipay SDK is not initialized")
                return
            }
            AlipayGlassV2Sdk.getCustomInfo(
                arrayOf("currentTradeUrl"),
                object : CustomInfoCallback {
                    override fun onCustomInfo(data: String?, extInfo: MutableMap<String?, Any?>?) {
                        LogUtils.i(TAG, "extInfo:$extInfo")
                        val tradeUrl = extInfo?.get("currentTradeUrl")
                        LogUtils.i(TAG, "tradeUrlReport:$tradeUrl")
                        if (tradeUrl is String) {
                            val json = buildBaseJson().apply { put("tradeUrl", tradeUrl) }
                            val event = CommandInfo<String>().apply {
                                namespace = "AliGenie.Payment"
                                command = "TradeUrlReport"
                                this.data = json.toString()
                            }
                            RuntimeAPI.sendAGUICommandDirect(event)
                        }
                    }
                }
            )
        }
    }

// --- 支付核心流程 ---

    fun buildBaseJson(): JSONObject = JSONObject().apply {
        // Read at call time, so "tid" reflects the token when each report is built; scanPay and
        // handleAiPayRequest set the token before starting the SDK so their callbacks carry it.
        put("version", "2.0")
        put("tid", PaymentCallbackManager.token)
        put("payChannel", "alipay")
    }

    /**
     * A null result is only logged. Otherwise the shop name, extInfo, logo, amount and BLE flag
     * are sent as a successful QRCodeResultReport, and the scan is recorded with its elapsed time.
     */
    fun reportScanSuccess(scanResult: AlipayScanResult?, durationMs: Long) {
        LogUtils.i(TAG, "onScanSuccess:${scanResult?.scanResultToJson()}")
        if (scanResult == null) return
        val jsonObject = buildBaseJson().apply {
            put("success", true)
            put("shopName", scanResult.shopName)
            put("payExtInfo", scanResult.extInfo)
            put("logo", scanResult.logo)
            put("amount", scanResult.amount)
            put("isBle", scanResult.isBle)
        }

        val event = CommandInfo<String>().apply {
            namespace = "AliGenie.Payment"
            command = "QRCodeResultReport"
            data = jsonObject.toString()
        }
        RuntimeAPI.sendAGUICommandDirect(event)
        PaymentReportUtil.reportScanResult(jsonObject, durationMs)
    }

    /**
     * success is true whatever the result code. A null code or memo leaves that key out. The
     * object also records the pay as finished with the duration.
     */
    fun reportPayResult(resultCode: String?, memo: String?, durationMs: Long) {
        LogUtils.i(TAG, "onPayResult:$resultCode memo:$memo")
        val jsonObject = buildBaseJson().apply {
            put("success", true)
            put("resultCode", resultCode)
            put("memo", memo)
        }

        val event = CommandInfo<String>().apply {
            namespace = "AliGenie.Payment"
            command = "PayResultReport"
            data = jsonObject.toString()
        }
        RuntimeAPI.sendAGUICommandDirect(event)
        PaymentReportUtil.reportPayFinished(jsonObject, durationMs)
    }

    /**
     * Sets the fixed error code "-14" and puts the SDK's numeric code, as text, in resultCode. The
     * same object goes to QRCodeResultReport and to the scan statistics.
     */
    fun reportScanFailed(errorCode: String, durationMs: Long) {
        LogUtils.e(TAG, "onScanFailed:$errorCode")
        val jsonObject = buildBaseJson().apply {
            put("errorCode", "-14")
            put("success", false)
            put("resultCode", errorCode)
        }

        val event = CommandInfo<String>().apply {
            namespace = "AliGenie.Payment"
            command = "QRCodeResultReport"
            data = jsonObject.toString()
        }
        RuntimeAPI.sendAGUICommandDirect(event)
        PaymentReportUtil.reportScanResult(jsonObject, durationMs)
    }

    /**
     * Stops and resumes audio keyed by the payload's requestId.
     */
    fun stopAudioForRequest(data: String?) {
        val requestId = getRequestId(data)
        AudioUtil.stopAudio(requestId)
    }

    fun resumeAudioForRequest(data: String?) {
        val requestId = getRequestId(data)
        AudioUtil.resumeAudio(requestId)
    }

    /**
     * Sets the token from tid and marks ready before the initialization check, so they stay set
     * even when the SDK is not initialized. Each callback measures elapsed time from startTime,
     * and a pay result also triggers the trade URL lookup. The return inside the try exits the
     * whole method, so an uninitialized SDK skips the audio stop and start report. A thrown
     * exception is only logged, and those steps still run.
     */
    fun scanPay(data: String?) {
        LogUtils.i(TAG, "scanPay start:$data")
        PaymentCallbackManager.token = getTid(data)
        PaymentCallbackManager.isReady = true

        val startTime = System.currentTimeMillis()

        val params = mutableMapOf<String, Any?>()
        params["USE_DEMO_MODE"] = false
        params["disableTransparent"] = false
        params["PAY_INIT_ASR"] = getInitAsr(data)
        // PAY_INIT_AMOUNT is added only when getAmount returns non-null; otherwise the key is
        // absent.
        getAmount(data)?.let { params["PAY_INIT_AMOUNT"] = it }

        try {
            if (PaymentCallbackManager.initStatus != InitStatus.INITED) {
                LogUtils.e(TAG, "scanPay: Alipay SDK is not initialized")
                return
            }
            AlipayGlassV2Sdk.scanpay(params, object : IScanPayCallbck {
                override fun onPayResult(resultCode: String?, memo: String?, result: Map<String, Any?>?) {
                    val duration = System.currentTimeMillis() - startTime
                    reportPayResult(resultCode, memo, duration)
                    tradeUrlReport(resultCode)
                }

                override fun onScanFailed(errorCode: Int) {
                    val duration = System.currentTimeMillis() - startTime
                    reportScanFailed(errorCode.toString(), duration)
                }

                override fun onScanProcess(process: Int, tips: String?) {
                    LogUtils.i(TAG, "onScanProcess:$process $tips")
                }

                override fun onScanSuccess(scanResult: AlipayScanResult?) {
                    val duration = System.currentTimeMillis() - startTime
                    reportScanSuccess(scanResult, duration)
                }
            })
        } catch (e: Exception) {
            LogUtils.e(TAG, "scanPay error $e")
        }

        // These steps run once scanpay returns, whether or not any callback has fired yet.
        val requestId = getRequestId(data)
        AudioUtil.stopAudio(requestId)
        PaymentReportUtil.reportStartPay(PaymentCallbackManager.token, getInitAsr(data), requestId)
    }

    /**
     * Builds params from PAY_INIT_ASR plus every extInfo entry and uses extInfo's scene as the
     * service code. SDK events go to reportAlipayEvent and the final response to
     * reportAlipayResult. As in scanPay, an uninitialized SDK returns before the audio stop and
     * start report. Unlike scanPay, this method does not set the token or ready flag, and it
     * reports the start with "asr" rather than "initAsr".
     */
    fun startAlipayService(data: String?) {
        LogUtils.i(TAG, "start alipay:$data")
        val startTime = System.currentTimeMillis()
        val params = mutableMapOf<String, Any?>("PAY_INIT_ASR" to getAsr(data))
        // 从 extInfo 展开所有键值对到 params
        parseExtInfo(data)?.let { json ->
            for (key in json.keys()) {
                // extInfo entries are written after PAY_INIT_ASR, so an extInfo key of that name
                // replaces it.
                params[key] = json.get(key) ?: ""
            }
        }
        try {
            if (PaymentCallbackManager.initStatus != InitStatus.INITED) {
                LogUtils.e(TAG, "scanPay: Alipay SDK is not initialized")
                return
            }
            val appId = ""
            val serviceCode = getAlipayScene(data)
            LogUtils.i(TAG, "calling startAlipayService, appId = $appId, serviceCode=$serviceCode")
            val result = AlipayGlassV2Sdk.startAlipayService(appId, serviceCode, params, object : GAlipayCallback {
                override fun onEvent(eventId: String?, data: String?, extra: Bundle?) {
                    LogUtils.i(TAG, "onEvent: eventId=$eventId, data=$data, extra=$extra")
                    reportAlipayEvent(data, extra)
                }

                override fun onResponse(response: GAlipayResponse?) {
                    LogUtils.i(TAG, "onResponse: $response")
                    // The duration spans from the method's start to the SDK response.
                    val durationMs = System.currentTimeMillis() - startTime
                    reportAlipayResult(response?.result, response?.getmExtInfo(), durationMs)
                }
            })
            LogUtils.i(TAG,"startAlipayService result=$result")

        } catch (e: Exception) {
            LogUtils.e(TAG, "scanPay error $e")
        }
        AudioUtil.stopAudio(getRequestId(data))
        PaymentReportUtil.reportStartPay(PaymentCallbackManager.token, getAsr(data), getRequestId(data))
    }

    /**
     * Pays a prepared order: reads orderStr from the extJson string in data and passes it to
     * scanpay with the same reporting callbacks as scanPay. Each early return (uninitialized SDK,
     * empty extJson, empty orderStr) skips the final audio stop and start report, though the token
     * and ready flag are already set. A parse error is caught and logged, and the final steps then
     * still run.
     */
    fun handleAiPayRequest(data: String?) {
        LogUtils.i(TAG, "handleAiPayRequest start:$data")
        PaymentCallbackManager.token = getTid(data)
        PaymentCallbackManager.isReady = true

        val startTime = System.currentTimeMillis()
        if (PaymentCallbackManager.initStatus != InitStatus.INITED){
            LogUtils.e(TAG, "handleAiPayRequest: Alipay SDK is not initialized")
            return
        }

        try {
            val extJson = JSONObject(data ?: "").optString("extJson", "")
            if (extJson.isEmpty()) {
                LogUtils.e(TAG, "handleAiPayRequest: extJson is empty")
                return
            }
            val extJsonObj = JSONObject(extJson)
            val orderStr = extJsonObj.optString("orderStr", "")
            if (orderStr.isEmpty()) {
                LogUtils.e(TAG, "handleAiPayRequest: orderStr is empty")
                return
            }
            LogUtils.i(TAG, "orderStr=$orderStr, length=${orderStr.length}")

            val params = mutableMapOf<String, Any?>()
            params["USE_DEMO_MODE"] = false
            params["disableTransparent"] = false
            params["PAY_INIT_ASR"] = getInitAsr(data)
            params["orderStr"] = orderStr
            getAmount(data)?.let { params["PAY_INIT_AMOUNT"] = it }
            LogUtils.i(TAG, "calling scanpay with orderStr: $params")
            AlipayGlassV2Sdk.scanpay(params, object : IScanPayCallbck {
                override fun onPayResult(resultCode: String?, memo: String?, result: Map<String, Any?>?) {
                    LogUtils.i(TAG, "onPayResult: $resultCode, memo: $memo, result: $result")
                    val duration = System.currentTimeMillis() - startTime
                    reportPayResult(resultCode, memo, duration)
                    tradeUrlReport(resultCode)
                }

                override fun onScanFailed(errorCode: Int) {
                    LogUtils.e(TAG, "onScanFailed: $errorCode")
                    val duration = System.currentTimeMillis() - startTime
                    reportScanFailed(errorCode.toString(), duration)
                }

                override fun onScanProcess(process: Int, tips: String?) {
                    LogUtils.i(TAG, "onScanProcess: $process $tips")
                }

                override fun onScanSuccess(scanResult: AlipayScanResult?) {
                    LogUtils.i(TAG, "onScanSuccess: ${scanResult?.scanResultToJson()}")
                    val duration = System.currentTimeMillis() - startTime
                    reportScanSuccess(scanResult, duration)
                }
            })
        } catch (e: Exception) {
            LogUtils.e(TAG, "handleAiPayRequest error: $e")
        }

        AudioUtil.stopAudio(getRequestId(data))
        PaymentReportUtil.reportStartPay(PaymentCallbackManager.token, getInitAsr(data), getRequestId(data))
    }

    // --- 内部私有方法 ---

    private fun sendTopUpTtsReport(ttsData: String?, extInfo: Map<String, Any?>?){
        // Wraps the tts text and extInfo in a requestContext under the top-up template code, sent
        // as a Routine PreciseAction without base fields or tid.
        val event = CommandInfo<String>().apply {
            namespace = "AliGenie.Routine"
            command = "PreciseAction"
            data = JSONObject().apply {
                put("extInfo", mapToJsonString(extInfo))
                put("tts", ttsData)
                put("type", "ttsReport")
            }.let { jsonObject ->
                JSONObject().apply {
                    put("code", "template_alipay_topup_tts_report")
                    put("requestContext", jsonObject)
                }
            }.toString()
        }
        RuntimeAPI.sendAGUICommandDirect(event)
    }

    /**
     * Sends only tts and the extInfo text as AlipayTtsReport, without base fields or tid.
     */
    private fun sendAlipayTtsReport(ttsData: String?, extInfo: Map<String, Any?>?){
        val event = CommandInfo<String>().apply {
            namespace = "AliGenie.Payment"
            command = "AlipayTtsReport"
            data = JSONObject().apply {
                put("extInfo", mapToJsonString(extInfo))
                put("tts", ttsData)
            }.toString()
        }
        RuntimeAPI.sendAGUICommandDirect(event)
    }

    /**
     * Like the top-up variant but with the pay template; its requestContext also carries the base
     * fields and PaymentCallbackManager.eventData as the status.
     */
    private fun sendRoutineTtsReport(ttsData: String?, extInfo: Map<String, Any?>?){
        val event = CommandInfo<String>().apply {
            namespace = "AliGenie.Routine"
            command = "PreciseAction"
            data = buildBaseJson().apply {
                put("extInfo", mapToJsonString(extInfo))
                put("tts", ttsData)
                put("status", PaymentCallbackManager.eventData)
                put("type", "ttsReport")
            }.let { jsonObject ->
                JSONObject().apply {
                    put("code", "template_pay_tts_report")
                    put("requestContext", jsonObject)
                }
            }.toString()
        }
        RuntimeAPI.sendAGUICommandDirect(event)
    }

    /**
     * Sends the base fields plus tts, extInfo and eventData as the status directly as
     * PayTtsReport, without the Routine wrapping.
     */
    private fun sendPaymentTtsReport(ttsData: String?, extInfo: Map<String, Any?>?){
        val event = CommandInfo<String>().apply {
            namespace = "AliGenie.Payment"
            command = "PayTtsReport"
            data = buildBaseJson().apply {
                put("extInfo", mapToJsonString(extInfo))
                put("tts", ttsData)
                put("status", PaymentCallbackManager.eventData)
            }.toString()
        }
        RuntimeAPI.sendAGUICommandDirect(event)
    }
}
