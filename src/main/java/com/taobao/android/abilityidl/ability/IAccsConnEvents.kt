/*
 * Accs connection callback with separate hooks for connect, connect failure, disconnect and
 * listener-key results. Connect and disconnect share AccsConnectCommonResult, and handleError
 * defers to the IAbilityCallback default.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IAccsConnEvents : IAbilityCallback {
     fun onConnect(result: AccsConnectCommonResult)
     fun onListenerKey(result: AccsListenerKeyResult)
     fun onConnectFail(result: AccsConnectFailResult)
     fun onDisconnect(result: AccsConnectCommonResult)

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
