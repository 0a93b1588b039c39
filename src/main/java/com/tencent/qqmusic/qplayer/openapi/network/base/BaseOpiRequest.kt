/*
 * Builds the signed GET URL for an OpenAPI command from the shared parameters in CommonBody.
 * generateUrl serializes the request with Gson and flattens the JSON into a string map. It lets
 * calculateTechVersion add tech_version and compute the sign, then URL-encodes every entry onto
 * the base URL. The sign and URL stay on the object, so the getters report the latest generateUrl
 * call.
 */
package com.tencent.qqmusic.qplayer.openapi.network.base

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import java.net.URLEncoder

/**
 * BaseOpiRequest
 *
 * @property opiCmd 请求的 opi_cmd
 */
open class BaseOpiRequest(
    @SerializedName("opi_cmd") var opiCmd: String
) : CommonBody(), BaseEdgeRequest {

    /**
     * Marked transient, so Gson leaves requestUrl and from out of the serialized parameters and
     * they never enter the signature.
     */
    @Transient
    var requestUrl: String = ""

    @Transient
    var from: String = ""
    override fun getReqSign(): String? = sign

    override fun getRequestAccessToken(): String? = accessToken

    override fun getRequestCmd(): String = opiCmd

    override fun getRequestOpenId(): String? = openId

    /**
     * The new timestamp reaches tech_version and sign only when generateUrl runs again.
     */
    override fun updateTime(serverTime: Long) {
        timestamp = serverTime
    }

    /**
     * 将 map 中的参数 URL 编码后拼接到 baseUrl 上
     *
     * @param baseUrl
     * @param map    参数键值对
     * @return
     */
    private fun appendMap(baseUrl: String, map: Map<String, Any>?): String {
        map ?: return baseUrl

        val sb = StringBuilder(baseUrl)

        // A base URL that already has a query, such as "h?k=v", gets '&' before the first pair,
        // giving "h?k=v&a=x+y". Otherwise '?' is added, so an empty map leaves a trailing '?'.
        var isFirst = !sb.contains('?')
        if (isFirst) {
            sb.append('?')
        }

        val keys: Set<String> = map.keys
        for (key in keys) {
            // 编码，对值进行URLEncoder
            val value = URLEncoder.encode(map[key].toString(), "UTF-8")

            if (isFirst) {
                isFirst = false
            } else {
                sb.append('&')
            }
            if (value == null) {
                continue
            }
            sb.append(key).append('=').append(value)
        }
        return sb.toString()
    }

    private fun JsonObject.toMutableMap(): MutableMap<String, Any> {
        val map = mutableMapOf<String, Any>()
        keySet().forEach { key ->
            val value = get(key).let { element ->
                if (element is JsonArray) {
                    // Elements are joined in their JSON form, so strings keep their quotes, e.g.
                    // ["a","b"] becomes "a","b". An empty array becomes an empty string.
                    element.joinToString(",") { it.toString() }
                } else if (element is JsonObject) {
                    GsonHelper.elementToJson(element)
                } else {
                    element.asString
                }
            }
            map[key] = value
        }
        return map
    }

    /**
     * 生成带签名参数的请求 URL
     *
     * @param baseUrl baseUrl
     * @return 完整的请求 URL
     */
    internal fun generateUrl(baseUrl: String): String {
        // Cleared first so that a sign from an earlier call does not end up in the map that the
        // new sign is computed from.
        sign = null
        val jsonObject = GsonHelper.toJsonObject(this)
        val paramsMap = jsonObject.toMutableMap()

        if (Global.isDevopsEnabled || Global.isDevopsDebugEnabled) {
            paramsMap["mesh_devops"] = Global.devopsModuleName
        }

        val signReq: String = calculateTechVersion(paramsMap) as String
        // Added only after hashing, so the sign is never part of its own input.
        paramsMap["sign"] = signReq
        sign = signReq

        requestUrl = appendMap(baseUrl, paramsMap)
        return requestUrl
    }

}
