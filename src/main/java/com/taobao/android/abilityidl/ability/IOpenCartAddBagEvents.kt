/*
 * Add-bag outcome callback in which onAddBagSuccess and onAddBagFail receive the same
 * OpenCartAddBagResult type, and handleError defers to the IAbilityCallback default.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IOpenCartAddBagEvents : IAbilityCallback {
    fun onAddBagSuccess(result: OpenCartAddBagResult)

    fun onAddBagFail(result: OpenCartAddBagResult)

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
