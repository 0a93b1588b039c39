/*
 * Failure payload of an HTTP request: both fields stay null unless assigned.
 */
package com.taobao.android.abilityidl.ability

/**
 * HTTP 请求失败：错误码与原因
 */
class HTTPRequestFailResult() {
    @JvmField
    var errorCode: String? = null
    @JvmField
    var errorMsg: String? = null
}
