/*
 * Listener that receives AccelerometerShakeRet through onShake, with handleError left to the
 * IAbilityCallback default implementation.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IAccelerometerShakeListenerEvents : IAbilityCallback {
     fun onShake(ret: AccelerometerShakeRet)

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
