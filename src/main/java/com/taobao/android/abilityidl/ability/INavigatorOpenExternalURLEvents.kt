/*
 * Callback for opening an external URL: onSuccess carries no data, onFail carries a
 * NavigatorFailureResult, and handleError defers to the IAbilityCallback default.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface INavigatorOpenExternalURLEvents : IAbilityCallback {
    fun onSuccess()

    fun onFail(result: NavigatorFailureResult)

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
