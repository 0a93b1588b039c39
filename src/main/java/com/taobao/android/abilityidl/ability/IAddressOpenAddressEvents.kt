/*
 * Open-address callback whose onOpenSelected and onOpenChanged both carry AddressParams;
 * handleError delegates to the IAbilityCallback default.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IAddressOpenAddressEvents : IAbilityCallback {
     fun onOpenSelected(params: AddressParams)
     fun onOpenChanged(params: AddressParams)

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
