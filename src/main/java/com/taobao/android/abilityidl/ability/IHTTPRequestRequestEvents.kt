/*
 * Callback contract for an HTTP request: the caller implements onResponse, onFail and onClose, and
 * handleError just forwards to the IAbilityCallback default.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IHTTPRequestRequestEvents : IAbilityCallback {
    fun onResponse(result: HTTPRequestResponseResult)

    fun onFail(result: HTTPRequestFailResult)

    fun onClose()

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
