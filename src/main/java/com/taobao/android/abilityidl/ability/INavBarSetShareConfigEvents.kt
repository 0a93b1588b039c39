/*
 * Reports the share config outcome as the enabled flag of onShareConfigSet, and handleError defers
 * unchanged to the IAbilityCallback default.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface INavBarSetShareConfigEvents : IAbilityCallback {
    fun onShareConfigSet(enabled: Boolean)

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
