/*
 * onCheckSuccess takes a PopCenterCheckSuccessResult, and the handleError override just calls the
 * IAbilityCallback default.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IPopCenterCheckEvents : IAbilityCallback {
    fun onCheckSuccess(result: PopCenterCheckSuccessResult)

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
