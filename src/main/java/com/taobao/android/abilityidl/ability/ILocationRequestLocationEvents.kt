/*
 * Delivers a LocationData to onLocation and passes any ErrorResult straight to the default
 * handleError of IAbilityCallback.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface ILocationRequestLocationEvents : IAbilityCallback {
    fun onLocation(location: LocationData)

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
