/*
 * Collects a command name and parameters through chained setters, then build turns them into a
 * BaseOPIPostRequest. build writes "opi_cmd" and each stored parameter into a cgi JSON object. It
 * then flattens the common body and a URL-decoded copy of the cgi object into one map, and stores
 * the signature computed from that map on the common body. Setters change only builder state, so
 * they can be called in any order, and each build call creates a new common body and request.
 */
package com.tencent.qqmusic.qplayer.openapi.network.base

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.URLDecoder

/**
 * 开放平台标准Post请求的构造器
 * 负责把入参与cgi指令写入cgi中，并合并公共请求参数计算签名
 */

class BaseOPIPostRequestBuilder {
    private val TAG = "NetworkClient"

    private var cmd = ""
    /**
     * Setting a key again replaces its earlier value; null values are kept and later serialized as
     * JSON null.
     */
    private val kvMap = hashMapOf<String, Any?>()


    fun setCmd(cmd: String): BaseOPIPostRequestBuilder {
        this.cmd = cmd
        return this
    }

    fun setInt(key: String, value: Int?): BaseOPIPostRequestBuilder {
        kvMap[key] = value
        return this
    }

    fun setKV(key: String, value: Int?): BaseOPIPostRequestBuilder {
        kvMap[key] = value
        return this
    }

    fun setObject(key: String, value: Any?): BaseOPIPostRequestBuilder {
        kvMap[key] = value
        return this
    }

    fun setKV(key: String, value: String?): BaseOPIPostRequestBuilder {
        kvMap[key] = value
        return this
    }

    fun setKV(key: String, value: Long?): BaseOPIPostRequestBuilder {
        kvMap[key] = value
        return this
    }

    fun setKV(key: String, value: Boolean?): BaseOPIPostRequestBuilder {
        kvMap[key] = value
        return this
    }

    fun setKV(key: String, value: Map<String, Any>?): BaseOPIPostRequestBuilder {
        kvMap[key] = value
        return this
    }
    
    /**
     * Primitives are unwrapped to plain String, Number or Boolean values, while nested objects and
     * arrays stay JSON trees; an existing key is overwritten, and JSON null entries are logged and
     * left out.
     */
    private fun extractData(jsonObject: JsonObject, resultMap: MutableMap<String, Any>) {
        for ((key, value) in jsonObject.entrySet()) {
            when (value) {
                is JsonPrimitive -> {
                    resultMap[key] = extractPrimitive(value)
                }
                is JsonObject -> {
                    resultMap[key] = value
                }
                is JsonArray -> {
                    resultMap[key] = value
                }
                else -> {
                    QLog.logError(TAG, "[extractData] data not is json $value")
                }
            }
        }
    }

    private fun extractPrimitive(primitive: JsonPrimitive): Any {
        return when {
            primitive.isString -> primitive.asString
            primitive.isNumber -> primitive.asNumber
            primitive.isBoolean -> primitive.asBoolean
            else -> primitive.toString()
        }
    }
    /**
     * URLDecoder throws on a malformed escape, for example "100%" with nothing after the percent
     * sign, and in that case the input is returned unchanged.
     */
    private fun safeUrlDecode(src: String): String = try {
        URLDecoder.decode(src, "UTF-8")
    } catch (e: Exception) {
        MethodCallLogger.logException(e,
            "com/tencent/qqmusic/qplayer/openapi/network/base/BaseOPIPostRequestBuilder", "safeUrlDecode")
        // 解码失败则返回原文，避免把请求打崩
        src
    }

    /**
     * Builds a new object and leaves the input as it is, decoding strings recursively through
     * nested objects and through objects or strings held directly in arrays; an array inside an
     * array is copied without decoding.
     */
    private fun urlDecodeJsonObject(jsonObject: JsonObject): JsonObject {
        val result = JsonObject()
        for ((k, v) in jsonObject.entrySet()) {
            when {
                v.isJsonObject -> {
                    result.add(k, urlDecodeJsonObject(v.asJsonObject))
                }
                v.isJsonArray -> {
                    val arr = JsonArray()
                    v.asJsonArray.forEach { elem ->
                        if (elem.isJsonObject) arr.add(urlDecodeJsonObject(elem.asJsonObject))
                        else if (elem.isJsonPrimitive && elem.asJsonPrimitive.isString) {
                            arr.add(safeUrlDecode(elem.asString))
                        } else arr.add(elem)
                    }
                    result.add(k, arr)
                }
                v.isJsonPrimitive && v.asJsonPrimitive.isString -> {
                    result.addProperty(k, safeUrlDecode(v.asString))
                }
                else -> {
                    result.add(k, v) // null/number/bool 原样
                }
            }
        }
        return result
    }
    /**
     * 自定义添加所有JsonObject进请求的方法
     */
    fun addJsonObject(jsonObject: JsonObject): BaseOPIPostRequestBuilder {
        // Each top-level member is stored as a JsonElement and replaces any earlier value under
        // that key; build serializes it through Gson.
        jsonObject.keySet().forEach {
            kvMap[it] = jsonObject[it]
        }
        return this
    }


    fun build(): BaseOPIPostRequest {
        // When either devops flag is set, DebugCommon is used, and its extra mesh_devops field is
        // serialized, so it is also part of the signed parameters.
        val commonBody = if (Global.isDevopsEnabled || Global.isDevopsDebugEnabled) {
            DebugCommon()
        } else {
            CommonBody()
        }
        val cgiBody = JsonObject().apply {
            // "opi_cmd" is written first, so a parameter stored under the same key replaces it,
            // because JsonObject keeps only one value per key.
            addProperty("opi_cmd", cmd)
            kvMap.forEach { (k, v) ->
                when (v) {
                    is Boolean -> addProperty(k, v)
                    is String -> addProperty(k, v)
                    is Number -> addProperty(k, v)
                    is Map<*, *> -> add(k, GsonHelper.gson.toJsonTree(v))
                    else -> add(k, GsonHelper.gson.toJsonTree(v))
                }
            }
        }

        val baseRequest = BaseOPIPostRequest()
        baseRequest.apply {
            this.cgiBody = cgiBody
            this.commonBody = commonBody
        }

        // Common fields go in first and decoded cgi fields second, so a cgi key equal to a common
        // key wins. For example, the cgi value "a%20b" is signed as "a b" while the request still
        // sends "a%20b".
        val parameMap = mutableMapOf<String, Any>();
        val commonBodyToJson: JsonObject = GsonHelper.toJsonObject(commonBody)!!
        extractData(commonBodyToJson, parameMap);
        extractData(urlDecodeJsonObject(cgiBody), parameMap);//对所有 string 字段 URL-decode

        // The signature is computed only once the map is complete, and it is written back onto the
        // same common body that the request sends.
        val sign = baseRequest.commonBody?.calculateTechVersion(parameMap)
        baseRequest.commonBody?.sign = sign

        // Commands on LogUtil's blacklist are still built, but their request JSON is not logged.
        if (!LogUtil.isInBlackList(cmd)) {
            QLog.logDebug(TAG, "[BaseOPIPostRequestBuilder.build] request is ${GsonHelper.objectToJson(baseRequest)}")
        }
        return baseRequest
    }


    private class DebugCommon : CommonBody() {
        @SerializedName("mesh_devops")
        var meshDevops: String = Global.devopsModuleName
    }
}
