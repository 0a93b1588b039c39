/*
 * Message listener with six entry points: text, join, power and count messages each arrive with
 * their own type, onSubscribe and onUnsubscribe report results, and handleError defers to the
 * IAbilityCallback default.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IPowerMsgMessageArrivedEvents : IAbilityCallback {
    fun onTextMessage(message: PowerMsgTextMessage)

    fun onSubscribe(result: PowerMsgSubscribeResult)

    fun onUnsubscribe(result: PowerMsgUnSubscribeResult)

    fun onJoinMessage(message: PowerMsgJoinMessage)

    fun onPowerMessage(message: PowerMsgPowerMessage)

    fun onCountMessage(message: PowerMsgCountMessage)

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
