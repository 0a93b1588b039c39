/*
 * Has the same shape as the check callback: onResult gets a PermissionResult, and handleError
 * defers to the IAbilityCallback default.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IPermissionRequestEvents : IAbilityCallback {
    fun onResult(result: PermissionResult)

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
