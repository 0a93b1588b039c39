/*
 * Address callback receiving AddressParams when an address is selected or changed; handleError
 * only calls the IAbilityCallback default.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IAddressCustomEvents : IAbilityCallback {

     fun onAddressSelected(params: AddressParams )

     fun onAddressChanged(params: AddressParams )

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
