/*
 * Reports a completed locale change through the argument-less onSuccess, and errors reach the
 * inherited IAbilityCallback handleError unchanged.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface ILocalizationSetLocaleEvents : IAbilityCallback {
    fun onSuccess()

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
