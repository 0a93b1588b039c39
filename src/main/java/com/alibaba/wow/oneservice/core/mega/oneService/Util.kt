/*
 * Turns a named service call into positional arguments. callService finds the factory and method
 * for a group and method name. convertParams then walks that method's parameters in declaration
 * order, looks each one up in the argument map by annotation value or parameter name, and converts
 * it with parseParam. Failures are logged and yield an empty or partial JSONArray rather than an
 * exception.
 */
package com.alibaba.wow.oneservice.core.mega.oneService

import com.alibaba.wow.oneservice.core.OneServiceProvider
import com.alibaba.wow.oneservice.core.utils.OneServiceLogUtils
import java.lang.reflect.Method
import org.json.JSONArray
import org.json.JSONObject

object Util {

    private const val TAG = "Util"

    /**
     * Reads key in the form the target type asks for; a missing key or an unlisted type gives
     * null. Only primitive long matches the Long branch, so a boxed Long parameter also gets null.
     */
    private fun parseParam(params: JSONObject, key: String, targetType: Class<*>?): Any? {
        if (!params.has(key)) {
            OneServiceLogUtils.logError(TAG, "parseParam >> params: $params, key: $key is null")
            return null
        }
        return when {
            targetType == JSONArray::class.java -> params.optJSONArray(key)
            targetType == JSONObject::class.java -> params.optJSONObject(key)
            targetType == Long::class.java -> params.optLong(key)
            targetType == String::class.java -> params.optString(key)
            targetType == Int::class.java || targetType == Int::class.javaObjectType || targetType == Short::class.java -> params.optInt(
                key
            )
            targetType == Boolean::class.javaObjectType || targetType == Boolean::class.java -> params.optBoolean(
                key,
                false
            )
            else -> null
        }

    }

    fun convertParams(method: Method?, map: Map<String, Any?>?): JSONArray {
        val jsonArray = JSONArray()
        // A null method, a null map or an empty map all give an empty array.
        if (method != null && map != null && map.isNotEmpty()) {
            try {
                val jsonObject = JSONObject(map)
                val parameters = method.parameters
                for (parameter in parameters) {
                    val anyParameter = parameter.getAnnotation(
                        com.alibaba.wow.network.mtop.api.Parameter::class.java
                    )
                    // The annotation's value takes precedence over the reflective parameter name.
                    val parameterKey = anyParameter?.value ?: parameter.name
                    if (parameterKey.isNullOrEmpty()) {
                        OneServiceLogUtils.logError(TAG, "convertParams 参数名未添加注解，可能被混淆")
                        continue
                    }
                    val type = parameter.type
                    val param = parseParam(jsonObject, parameterKey, type)
                    // Values are appended in parameter order; a skipped parameter adds no slot, so
                    // each later value sits one position earlier.
                    jsonArray.put(param)
                }
            } catch (e: Exception) {
                OneServiceLogUtils.logError(TAG, "convertParams >> method: ${method.name} exception >> $e")
            }
        }

        return jsonArray
    }

    fun callService(
        groupName: String?,
        methodName: String?,
        arguments: Map<String, Any?>?
    ): JSONArray {
        val serviceFactory = OneServiceProvider.findOneServiceFactory(groupName)
        if (serviceFactory == null) {
            OneServiceLogUtils.logError(TAG, "groupName: $groupName, serviceFactory is null")
            return JSONArray()
        }
        val serviceName = OneServiceProvider.findServiceName(groupName, methodName)
        val method = serviceFactory.getMethod(serviceName, methodName)
        return convertParams(method, arguments)
    }

}
