/*
 * Event contract for a NextRPC request: onRequest receives the NextRPCRequest, while
 * onReceiveData, onReceiveChunk and onReceiveEnd share NextRPCReceiveDataResult, onFinish takes
 * NextRPCFinishResult, and handleError defers to the IAbilityCallback default.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface INextRPCRequestNextRPCEvents : IAbilityCallback {
    fun onRequest(request: NextRPCRequest)

    fun onReceiveData(result: NextRPCReceiveDataResult)

    fun onReceiveChunk(result: NextRPCReceiveDataResult)

    fun onReceiveEnd(result: NextRPCReceiveDataResult)

    fun onFinish(result: NextRPCFinishResult)

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
