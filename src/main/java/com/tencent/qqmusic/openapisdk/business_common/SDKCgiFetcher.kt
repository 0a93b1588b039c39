/*
 * Builds a JSON request for a module and method, posts it to the music URL from UrlConfig through
 * Global's network API, and returns the parsed response. fetch and fetchJson merge the caller's
 * pairs over a copy of Global's common parameters and delegate to fetchStrNew. fetch then pulls
 * request.data and deserializes it. Any Exception is logged and rethrown as SDKException carrying
 * the original's toString.
 */
package com.tencent.qqmusic.openapisdk.business_common

import com.google.gson.JsonObject
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.GsonUtils
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.SDKException
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

/**
 * 构造cgi请求并执行
 */
object SDKCgiFetcher {

    const val TAG = "SDKCgiFetcher"

    /*
     * 这些方法的请求不输出日志
     */
    private val skipLogMethods = setOf("writeLog", "pullUploadLog")

    /**
     * Caller pairs overwrite common keys of the same name. The merged map goes out as the param
     * section, and fetchStrNew adds the common parameters again as the comm section.
     */
    inline fun <reified T> fetch(module: String, method: String, vararg params: Pair<String, Any?>): T {
        try {
            val realParams = HashMap<String, Any?>(Global.getCommonParamsMap())
            for ((k, v) in params) {
                realParams[k] = v
            }
            val resultStr = fetchStrNew(module, method, realParams)

            val data = resultStr?.get("request")?.asJsonObject?.get("data")
            return GsonUtils.fromJson(data, T::class.java)
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/business_common/SDKCgiFetcher", "fetch")
            MLog.errorThrowable(TAG, "", e)
            throw SDKException(e.toString())
        }
    }

    /**
     * The default commonParam is a fresh copy, so adding mesh_devops leaves Global's map
     * untouched; a map passed in by the caller is mutated.
     */
    fun fetchStrNew(
        module: String,
        method: String,
        params: Map<String, Any?>,
        commonParam: MutableMap<String, Any?> = HashMap<String, Any?>(Global.getCommonParamsMap())
    ): JsonObject? {
        try {
            if (Global.isDevopsEnabled ||
                Global.isDevopsDebugEnabled) {
                commonParam["mesh_devops"] = Global.devopsModuleName
            }
            val request: String = SDKCgiUtil.buildRequest(module, method, params, commonParam)
            // For a method such as writeLog the request body is not logged, yet the response below
            // is still logged.
            if (!skipLogMethods.contains(method)) {
                MLog.info(TAG, "fetchStrNew(), url: ${UrlConfig.getMusicUrl(Global.isDevopsEnabled)}, request: $request")
            }
            val result = Global.getNetworkApi().post(UrlConfig.getMusicUrl(Global.isDevopsEnabled), request, "fetchStrNew")
            MLog.info(TAG, "fetchStrNew(), response: method: $method, module: $module, result: $result")
            return result
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/business_common/SDKCgiFetcher", "fetchStrNew")
            MLog.errorThrowable(TAG, "", e)
            throw SDKException(e.toString())
        }
    }

    /**
     * Same merge as fetch, but returns the raw response object; errors surface as SDKException
     * from fetchStrNew.
     */
    fun fetchJson(
        module: String,
        method: String,
        vararg params: Pair<String, Any?>
    ): JsonObject? {
        val commonParamsMap = HashMap<String, Any?>(Global.getCommonParamsMap())

        for ((k, v) in params) {
            commonParamsMap[k] = v
        }
        return fetchStrNew(module, method, commonParamsMap)
    }


}
