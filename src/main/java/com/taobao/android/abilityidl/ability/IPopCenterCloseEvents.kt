/*
 * onCloseSuccess takes a PopCenterCloseSuccessResult, and the handleError override adds nothing
 * beyond the IAbilityCallback default.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IPopCenterCloseEvents : IAbilityCallback {
    fun onCloseSuccess(result: PopCenterCloseSuccessResult)

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
