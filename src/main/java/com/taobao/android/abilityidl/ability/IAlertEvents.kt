/*
 * Alert callback: confirm, cancel and dismiss each receive an AlertConfirmInfo, and handleError
 * simply calls the IAbilityCallback default.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IAlertEvents : IAbilityCallback {

     fun onConfirm(info: AlertConfirmInfo )

     fun onCancel(info: AlertConfirmInfo)

     fun onDismiss(info: AlertConfirmInfo)

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
