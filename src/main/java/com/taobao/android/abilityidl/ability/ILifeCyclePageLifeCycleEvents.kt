/*
 * Listener for page lifecycle changes: onLifeCycleEvent and onLifeCycleUpdate both take
 * LifeCyclePageLifeCycleEventParams, and errors fall through to the inherited handleError.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface ILifeCyclePageLifeCycleEvents : IAbilityCallback {
    fun onLifeCycleEvent(params: LifeCyclePageLifeCycleEventParams)

    fun onLifeCycleUpdate(params: LifeCyclePageLifeCycleEventParams)

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
