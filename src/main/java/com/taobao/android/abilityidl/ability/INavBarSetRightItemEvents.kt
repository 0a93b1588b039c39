/*
 * Signals through the argument-less onItemSet that the right item was set, and handleError only
 * calls the IAbilityCallback default.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface INavBarSetRightItemEvents : IAbilityCallback {
    fun onItemSet()

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
