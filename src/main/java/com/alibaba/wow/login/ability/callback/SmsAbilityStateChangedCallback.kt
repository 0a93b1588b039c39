/*
 * Receives an integer state value each time the SMS flow reports a state change.
 */
package com.alibaba.wow.login.ability.callback

interface SmsAbilityStateChangedCallback {
    fun onStateChanged(state: Int)
}
