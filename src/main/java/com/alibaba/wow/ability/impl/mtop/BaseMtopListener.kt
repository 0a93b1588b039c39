/*
 * Gives mtop listeners shared helpers that build the JSON handed back through the ability
 * callback. buildResponseJson creates the base object with api, v, an empty data object, a
 * one-entry ret array and, when a response exists, errorInfo; addResponseHeaders and addStatInfo
 * then add responseHeader and statInfo to a given object in place. The callback is private, so
 * subclasses reach it only through getAbilityCallback.
 */
package com.alibaba.wow.ability.impl.mtop

import android.text.TextUtils
import com.alibaba.ability.callback.AbilityCallback
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.domain.MtopResponse

/**
 * Description: 基础的Listener，提供一些通用的方法
 *
 */
internal abstract class BaseMtopListener(private val callback: AbilityCallback) {

    protected fun addResponseHeaders(
        headerFields: Map<String?, List<String?>?>?, result: JSONObject?
    ) {
        // Either argument being null makes the call a no-op, so callers need not check first.
        if (headerFields == null || result == null) {
            return
        }
        val responseHeaderJson = JSONObject()
        for ((key, value) in headerFields) {
            // Multi-valued headers are joined with commas, e.g. ["a", "b"] becomes "a,b"; a null
            // value list is stored as an empty string.
            val headerValue = if (value != null) TextUtils.join(",", value) else ""
            // Entries with a null key are dropped.
            if (key != null) {
                responseHeaderJson[key] = headerValue
            }
        }
        // Overwrites any responseHeader entry already in the result.
        result["responseHeader"] = responseHeaderJson
    }

    protected fun addStatInfo(mtopResponse: MtopResponse?, result: JSONObject?) {
        if (mtopResponse == null || result == null) {
            return
        }
        val statInfoJson = JSONObject()
        val mtopStat = mtopResponse.getMtopStat()
        // With no stat on the response, statInfo is still added, as an empty object.
        if (mtopStat != null) {
            statInfoJson["falcoId"] = mtopStat.c6
            statInfoJson["eagleEyeTraceId"] = mtopStat.c3
            statInfoJson["isPrefetch"] = mtopStat.mb
        }
        result["statInfo"] = statInfoJson
    }

    protected fun getAbilityCallback(): AbilityCallback {
        return callback
    }

    protected fun buildResponseJson(
        response: MtopResponse?, request: MtopRequest?
    ): JSONObject {
        val result = JSONObject()
        result["api"] = request?.apiName ?: ""
        result["v"] = request?.version ?: ""
        // data starts empty; this method never fills it.
        result["data"] = JSONObject()

        // 构建ret
        val ret = JSONArray()
        val retMessage: String
        val retMsg: String
        // A missing response is reported as a timeout, and a response without a retCode as an
        // expired request.
        if (response == null) {
            retMessage = "FAIL_TIME_OUT"
            retMsg = "请求超时"
        } else if (response.getRetCode() != null) {
            retMessage = response.getRetCode()
            retMsg = response.getRetMsg()
        } else {
            retMessage = "FAIL_SYS_REQUEST_EXPIRED"
            retMsg = "请求失效"
        }
        // ret holds one string in CODE::message form, e.g. FAIL_TIME_OUT::请求超时.
        ret.add("$retMessage::$retMsg")
        result["ret"] = ret

        // 构建errorInfo
        if (response != null) {
            val errorInfo = JSONObject()
            errorInfo["responseCode"] = response.getResponseCode()
            errorInfo["mappingCode"] = response.getMappingCode()
            errorInfo["errorMessage"] = response.getRetMsg()
            errorInfo["retCode"] = response.getRetCode()
            errorInfo["apiName"] = response.getApi()
            result["errorInfo"] = errorInfo
        }
        return result
    }
}
