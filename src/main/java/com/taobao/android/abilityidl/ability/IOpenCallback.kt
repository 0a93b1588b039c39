/*
 * Returns a generic Map<String, Any> to onResult and lets handleError fall back to the
 * IAbilityCallback default by calling super.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IOpenCallback : IAbilityCallback {
    fun onResult(result: Map<String, Any>)

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
