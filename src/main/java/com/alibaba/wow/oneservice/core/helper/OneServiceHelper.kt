/*
 * Holds the key names used in service-call payloads, plus small readers that pull those keys out
 * of a Map or an org.json JSONObject. The string getters use optString, so a missing key gives an
 * empty string instead of an exception. getArgs gives null when args is absent or is not an array.
 */
package com.alibaba.wow.oneservice.core.helper

import org.json.JSONArray
import org.json.JSONObject

object OneServiceHelper {
    const val BONE_MODEL = "BoneModel"
    const val ONE_SERVICE = "OneService"

    const val GET_SERVICE = "getService"
    const val CALL_SERVICE = "callService"
    const val CALL_CONTAINER = "callContainer"
    const val GET_SERVICE_LIST = "getServiceList"

    const val SDK_NAME = "sdkName"
    const val SDK_VERSION = "sdkVersion"
    const val MIN_SDK_VER = "minSDKVer"

    const val SERVICE_NAME = "serviceName"
    const val SERVICE_ID = "serviceId"
    const val METHOD_LIST = "methodList"

    const val METHOD_NAME = "methodName"
    const val ARGS = "args"

    const val GROUP = "group"

    const val BRIDGE = "bridge"
    const val PARAMS = "params"

    @JvmStatic
    fun <T> getValue(arguments: Any?, key: String): T? {
        return when (arguments) {
            is Map<*, *> -> arguments[key] as? T
            is JSONObject -> arguments.opt(key) as? T
            else -> null
        }
    }

    @JvmStatic
    fun getGroupOrDefault(arguments: Any?): String {
        val value = getValue<String>(arguments, GROUP)
        return if (value.isNullOrEmpty()) "OneServiceDefault" else value
    }

    @JvmStatic
    fun getGroup(jsonObj: JSONObject): String {
        return jsonObj.optString(GROUP, "OneServiceDefault")
    }

    @JvmStatic
    fun getArgs(jsonObj: JSONObject): JSONArray? {
        return jsonObj.optJSONArray(ARGS)
    }

    @JvmStatic
    fun getMethodName(jsonObj: JSONObject): String {
        return jsonObj.optString(METHOD_NAME)
    }

    @JvmStatic
    fun getMinSdkVer(jsonObj: JSONObject): String {
        return jsonObj.optString(MIN_SDK_VER)
    }

    @JvmStatic
    fun getSdkName(jsonObj: JSONObject): String {
        return jsonObj.optString(SDK_NAME)
    }

    @JvmStatic
    fun getServiceId(jsonObj: JSONObject): String {
        return jsonObj.optString(SERVICE_ID)
    }

    @JvmStatic
    fun getServiceName(jsonObj: JSONObject): String {
        return jsonObj.optString(SERVICE_NAME)
    }
}
