/*
 * Hands a PowerMsgTopicStatusResult to onTopicStatus, and handleError only calls super, so the
 * IAbilityCallback default applies.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IPowerMsgRequestTopicStatusEvents : IAbilityCallback {
    fun onTopicStatus(result: PowerMsgTopicStatusResult)

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
