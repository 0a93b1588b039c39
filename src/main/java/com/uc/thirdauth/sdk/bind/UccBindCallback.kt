/*
 * Receives forwarded success or failure of binding and trust-login flows.
 */
package com.uc.thirdauth.sdk.bind

//账户绑定事件回调
interface UccBindCallback {
    fun onSuccess(sessionId: String?, extData: MutableMap<Any, Any>?)
    fun onFail(sessionId: String?, errorCode: Int, errorMessage: String?)
}
