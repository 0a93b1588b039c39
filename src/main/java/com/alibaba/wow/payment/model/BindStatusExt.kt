/*
 * Serializes a BindStatus to JSON. toJson always writes success, bindStatus and errorCode, and
 * writes each nullable field only when it is non-null. toJsonObject parses that string back into a
 * new JSONObject.
 */
@file:JvmName("BindStatusExt")

package com.alibaba.wow.payment.model

import com.taobao.tao.log.TLog
import org.json.JSONException
import org.json.JSONObject

fun BindStatus.toJson(): String {
    val result = JSONObject()
    result.put("success", success)
    tid?.run { result.put("tid", this) }
    result.put("bindStatus", bindStatus)
    result.put("errorCode", errorCode)
    errorMsg?.run { result.put("errorMsg", this) }
    extMap?.run { result.put("extMap", this) }
    loginId?.run { result.put("loginId", this) }
    nickName?.run { result.put("nickName", this) }
    manageGlassUrl?.run { result.put("manageGlassUrl", this) }
    return result.toString()
}

fun BindStatus.toJsonObject(): JSONObject {
    return try {
        JSONObject(toJson())
    } catch (e: JSONException) {
        // If parsing fails, the error is logged and an empty JSONObject is returned instead of
        // throwing.
        TLog.loge("bindStatus toObject", "json put error", e)
        JSONObject()
    }
}
