/*
 * Hands the PermissionResult of a check to onResult, and handleError keeps the IAbilityCallback
 * default by delegating to super.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IPermissionCheckEvents : IAbilityCallback {
    fun onResult(result: PermissionResult)

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
