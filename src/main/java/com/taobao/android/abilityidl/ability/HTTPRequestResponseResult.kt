/*
 * Response payload in which the status code is a string and header values are strings only.
 */
package com.taobao.android.abilityidl.ability

/**
 * HTTP 响应：状态码、响应头与响应体
 */
class HTTPRequestResponseResult() {
    @JvmField
    var statusCode: String? = null
    @JvmField
    var headers: Map<String, String>? = null
    @JvmField
    var data: String? = null
}
