/*
 * Accs bind callback: onBind reports the binding result and onReceived delivers received results,
 * while errors go to the inherited default handleError.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IAccsBindEvents : IAbilityCallback {

     fun onReceived(result: AccsReceivedResult)

     fun onBind(result: AccsBindResult)

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
