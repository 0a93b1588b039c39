/*
 * Callback delivering a single Boolean through onResult; handleError just delegates to the
 * IAbilityCallback default.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IAPMResultEvents : IAbilityCallback {
     fun onResult(value: Boolean)

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
