/*
 * Callback for the result of SMS verification: verified, error with a display tip, cancel, or
 * failure.
 */
package com.alibaba.wow.login.ability.callback

interface SmsAbilityResponseCallback {
    //验证通过
    fun onVerified()
    //错误, tip 为提示信息
    fun onError(code: Int?, msg: String?, tip: String?)

    fun onCancel()

    fun onFailure(code: Int?, msg: String?)
}
