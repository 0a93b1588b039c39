/*
 * Builds the SMS ability that matches an integer type code by comparing it with AbilityType
 * ordinals. Each constructor receives the same context, callbacks and login type.
 */
package com.alibaba.wow.login.ability

import android.content.Context

import com.alibaba.wow.login.ability.base.BaseSmsAbility
import com.alibaba.wow.login.ability.callback.SmsAbilityResponseCallback
import com.alibaba.wow.login.ability.callback.SmsAbilityStateChangedCallback

object AbilityFactory {

    fun createAbility(
        context: Context,
        type: Int,
        callback: SmsAbilityResponseCallback?,
        onStateChanged: SmsAbilityStateChangedCallback?,
        data: LoginType?
    ): BaseSmsAbility? {
        // A type outside the four ordinals, such as 4 or -1, yields null, so callers must handle a
        // missing ability. Reordering AbilityType changes which class each integer selects.
        return when {
            type == AbilityType.SMS_LOGIN.ordinal -> SmsLoginAbility(
                context, callback, onStateChanged, data
            )

            type == AbilityType.SMS_BIND.ordinal -> SmsBindAbility(
                context, callback, onStateChanged, data
            )

            type == AbilityType.CHANGE_BIND.ordinal -> ChangeBindAbility(
                context, callback, onStateChanged, data
            )

            type == AbilityType.MOBILE_BIND.ordinal -> MobileBindAbility(
                context, callback, onStateChanged, data
            )

            else -> null
        }
    }
}
