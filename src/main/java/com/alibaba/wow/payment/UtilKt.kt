/*
 * Extension helpers that turn SDK request, response and scan-result objects into JSON strings,
 * plus a check that reads a nested success flag from a command's JSON payload. Each converter
 * builds a fresh JSONObject from the receiver's fields and returns its string form.
 */
package com.alibaba.wow.payment

import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alipay.android.glassapi.AlipayScanResult
import com.ant.blueshield.gate.IGateLinkModule
import com.renneto.api.DeviceReqData
import com.renneto.api.DeviceResData
import org.json.JSONObject

/**
 * Parses data as JSON and returns data.success. A null receiver, null data, a missing inner object
 * or a missing key all yield false. Malformed JSON makes the JSONObject constructor throw.
 */
fun CommandInfo<String>?.isSuccess(): Boolean {
    return this?.data?.let { success ->
        JSONObject(success).optJSONObject("data")
            ?.optBoolean("success")
    } ?: false
}

fun AlipayScanResult.scanResultToJson():String{
    return JSONObject().apply {
        put("shopName",shopName)
        put("extInfo",extInfo)
        put("logo",logo)
        put("amount",amount)
        put("isBle",isBle)
    }.toString()
}
fun IGateLinkModule.DeviceReqData.gateLinkReqToJson():String{
    return JSONObject().apply {
        put("type",type)
        put("data",data)
    }.toString()
}


fun IGateLinkModule.DeviceResData.gateLinkResToJson():String{
    return JSONObject().apply {
        put("code",code)
        put("data",data)
    }.toString()
}
fun DeviceReqData.verifyReqToJson():String{
    return JSONObject().apply {
        put("type",type)
        put("data",data)
    }.toString()
}


fun DeviceResData.verifyResToJson():String{
    return JSONObject().apply {
        put("code",code)
        put("data",data)
    }.toString()
}
