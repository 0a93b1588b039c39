/*
 * onTriggerSuccess takes a PopCenterTriggerSuccessResult, while handleError passes every
 * ErrorResult to the IAbilityCallback default unchanged.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IPopCenterTriggerEvents : IAbilityCallback {
    fun onTriggerSuccess(result: PopCenterTriggerSuccessResult)

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
