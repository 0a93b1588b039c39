/*
 * Delivers a PowerMsgSendResult to onSendResult, and handleError forwards to the default in
 * IAbilityCallback without change.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IPowerMsgCountValueEvents : IAbilityCallback {
    fun onSendResult(result: PowerMsgSendResult)

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
