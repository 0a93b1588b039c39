/*
 * Converts parameter maps into the comm/request JSON body the CGI expects and reads request.data
 * back out of responses, plus a stored compliance flag.
 */
package com.tencent.qqmusic.openapisdk.business_common

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.qqmusic.innovation.common.util.GsonUtils
import com.tencent.qqmusiccommon.SimpleMMKV

object SDKCgiUtil {

    const val COMPLIANCE_APPID_KEY = "IS_COMPLIANCE_APPID"

    /**
     * A nested JsonObject is kept as is, numbers stay numbers, and anything else becomes its
     * toString. For example a=1, b=true, c=null gives {"a":1,"b":"true","c":"null"}.
     */
    fun toJsonObject(params: Map<String, Any?>): JsonObject {
        return params.keys.fold(JsonObject()) { result, key ->
            val value = params[key]
            when (value) {
                is JsonObject -> result.add(key, value)
                is Int -> result.addProperty(key, value)
                is Number -> result.addProperty(key, value)
                else -> result.addProperty(key, value.toString())
            }
            return@fold result
        }
    }

    /**
     * Yields {"comm":{...},"request":{"module":...,"method":...,"param":{...}}}. Every comm value
     * is stringified, so a common value of 5 is sent as "5".
     */
    fun buildRequest(
        module: String,
        method: String,
        params: Map<String, Any?>,
        commonParam: Map<String, Any?>
    ): String {
        val wholeJson = JsonObject().also {
            val commJson = JsonObject()
            for (key in commonParam.keys) {
                commJson.addProperty(key, commonParam[key].toString())
            }
            it.add("comm", commJson)

            val requestJson = JsonObject()
            requestJson.addProperty("module", module)
            requestJson.addProperty("method", method)

            // param
            val paramJson = JsonObject()
            for (key in params.keys) {
                val param = params[key]
                when (param) {
                    is JsonObject -> paramJson.add(key, param)
                    is Int -> paramJson.addProperty(key, param)
                    is Number -> paramJson.addProperty(key, param)
                    else -> paramJson.addProperty(key, param.toString())
                }
            }
            requestJson.add("param", paramJson)
            it.add("request", requestJson)
        }
        return wholeJson.toString()
    }

    /**
     * 真实的返回值放在 request.data 中，这里直接取出并解析为 modelClass
     */
    fun <T> parseResponse(modelClass: Class<T>, strResponse: String): T {
        // Throws if the text is not a JSON object or lacks a request object.
        val wholeJson: JsonObject = JsonParser.parseString(strResponse).asJsonObject

        val data = wholeJson.get("request").asJsonObject.get("data")

        return GsonUtils.fromJson(data, modelClass)
    }

    fun isComplianceAppId(): Boolean {
        // Returns false when the flag was never stored.
        return SimpleMMKV.mmkv.getBoolean(COMPLIANCE_APPID_KEY, false)
    }
}
