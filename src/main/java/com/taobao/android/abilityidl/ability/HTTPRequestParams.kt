/*
 * Builds HTTP request settings from the caller's map: url is required and method defaults to GET.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.MegaUtils

/**
 * HTTPRequest.send 入参：url、method（默认 GET）、headers、data（请求体）、timeout（毫秒）
 */
class HTTPRequestParams() {
    @JvmField
    var url: String = ""
    @JvmField
    var method: String = "GET"
    @JvmField
    var headers: Map<String, Any?>? = null
    @JvmField
    var data: String? = null
    @JvmField
    var timeout: Long = 0

    constructor(data: Map<String, Any?>?) : this() {
        url = MegaUtils.getString(data, "url", null) ?: throw RuntimeException("url 参数必传！")
        method = MegaUtils.getString(data, "method", "GET") ?: "GET"
        headers = MegaUtils.v(data, "headers")
        // A string body stays as is; any other value is serialized to JSON text with fastjson.
        this.data = data?.get("data")?.let { if (it is String) it else com.alibaba.fastjson.JSON.toJSONString(it) }
        // Numbers are truncated to Long, so 1500.7 becomes 1500; a missing or non-numeric value
        // gives 0.
        timeout = (data?.get("timeout") as? Number)?.toLong() ?: 0
    }
}
