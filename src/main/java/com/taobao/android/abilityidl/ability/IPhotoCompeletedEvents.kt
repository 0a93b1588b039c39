/*
 * Receives the PhotoSuccessResult in onCompleted, and handleError adds no logic and only calls the
 * IAbilityCallback default.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IPhotoCompeletedEvents : IAbilityCallback {
    fun onCompleted(result: PhotoSuccessResult)

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
