/*
 * Callback for an APM procedure lookup: onProcedure receives the result, and handleError only
 * delegates to the IAbilityCallback default.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IAPMProcedureGetterEvent : IAbilityCallback{
   fun onProcedure(result: APMProcedureResult)

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
