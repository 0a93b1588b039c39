/*
 * Adapts a OneServiceCallback to IOneServiceActionEvents. Each failure overload packs its
 * arguments into a map and calls onError, and each success overload calls onResult. Every overload
 * then writes a log line tagged with the group and method names. onResult always receives a
 * non-null map, which is empty when there is no data.
 */
package com.alibaba.wow.oneservice.core.mega.oneService

import com.alibaba.wow.oneservice.core.service.OneServiceCallback
import com.alibaba.wow.oneservice.core.utils.ConvertUtil
import com.alibaba.wow.oneservice.core.utils.OneServiceLogUtils
import org.json.JSONObject
import bribelor.abilityidl.ability.IOneServiceActionEvents

class OneServiceBridgeMegaCallback(private val actionEvents: IOneServiceActionEvents, groupName: String?, methodName: String?) :
    OneServiceCallback {

    private val groupName = groupName
    private val methodName = methodName

    /**
     * The error map keys are code, message and localizedMsg, and null arguments are kept as null
     * entries.
     */
    override fun failed(code: String?, message: String?, localizedMsg: String?) {
        val errorMap = mutableMapOf<String, Any?>()
        errorMap["code"] = code
        errorMap["message"] = message
        errorMap["localizedMsg"] = localizedMsg
        this.actionEvents.onError(errorMap)

        OneServiceLogUtils.logInfo("OneServiceBridgeMegaCallback", "oneServiceCallback回调后参数上报 call failed : code : $code, message : $message, localizedMsg : $localizedMsg, groupName : $groupName, methodName : $methodName")
    }

    /**
     * Success without a payload still calls onResult, with an empty map.
     */
    override fun success() {
        this.actionEvents.onResult(mapOf())
        OneServiceLogUtils.logInfo("OneServiceBridgeMegaCallback", "oneServiceCallback回调后参数上报 call success mapOf, groupName : $groupName, methodName : $methodName")
    }

    /**
     * A null JSONObject is reported as an empty result map; otherwise ConvertUtil converts it
     * before delivery.
     */
    override fun success(jsonObject: JSONObject?) {
        if (jsonObject == null) {
            this.actionEvents.onResult(mapOf())
            OneServiceLogUtils.logInfo("OneServiceBridgeMegaCallback", "oneServiceCallback回调后参数上报 call success , jsonObject is null, groupName : $groupName, methodName : $methodName")
            return
        }
        this.actionEvents.onResult(ConvertUtil.jsonObjectToMap(jsonObject))
        OneServiceLogUtils.logInfo("OneServiceBridgeMegaCallback", "oneServiceCallback回调后参数上报 call success , jsonObject不为空 : $jsonObject, groupName : $groupName, methodName : $methodName")
    }

    /**
     * Same as the three-argument failure, plus the extra JSONObject stored unconverted under the
     * extra key.
     */
    override fun failed(code: String?, message: String?, localizedMsg: String?, extra: JSONObject?) {
        val errorMap = mutableMapOf<String, Any?>()
        errorMap["code"] = code
        errorMap["message"] = message
        errorMap["localizedMsg"] = localizedMsg
        errorMap["extra"] = extra

        this.actionEvents.onError(errorMap)

        OneServiceLogUtils.logInfo("OneServiceBridgeMegaCallback", "oneServiceCallback回调后参数上报 call failed : code : $code, message : $message, localizedMsg : $localizedMsg, extra : $extra, groupName : $groupName, methodName : $methodName")
    }

    /**
     * A null data map is delivered as an empty map, but the log line still prints the original
     * null.
     */
    override fun success(data: Map<String, Any?>?) {
        this.actionEvents.onResult(data ?: mapOf())

        OneServiceLogUtils.logInfo("OneServiceBridgeMegaCallback", "oneServiceCallback回调后参数上报 call success, data: $data, groupName : $groupName, methodName : $methodName")
    }
}
