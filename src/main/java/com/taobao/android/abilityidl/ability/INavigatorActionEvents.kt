/*
 * Hands a NavigatorActionResult to onAction, while handleError keeps the inherited
 * IAbilityCallback behavior by calling super.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface INavigatorActionEvents : IAbilityCallback {
    fun onAction(result: NavigatorActionResult)

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
