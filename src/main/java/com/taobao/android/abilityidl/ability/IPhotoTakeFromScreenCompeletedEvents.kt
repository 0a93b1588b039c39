/*
 * Receives a PhotoTakeFromScreenSuccessResult in onCompleted, and error results pass unchanged to
 * the handleError default inherited from IAbilityCallback.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IPhotoTakeFromScreenCompeletedEvents : IAbilityCallback {
    fun onCompleted(result: PhotoTakeFromScreenSuccessResult)

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
