package com.taobao.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * 预绑定回调接口，用于接收预绑定操作的结果通知
 *
 * @see TradeHybridSuccessResult 成功结果数据结构
 * @see TradeHybridFailureResult 失败结果数据结构
 * @see IAbilityCallback 基础回调接口
 */
interface ITradeHybridPreBindEvents : IAbilityCallback {
    /**
     * 预绑定成功回调
     *
     * @param result 预绑定成功结果
     * @see TradeHybridSuccessResult 结果数据结构
     */
    fun onPreBindSuccess(result: TradeHybridSuccessResult)

    /**
     * 预绑定失败回调
     *
     * @param result 预绑定失败结果
     * @see TradeHybridFailureResult 结果数据结构
     */
    fun onPreBindFailure(result: TradeHybridFailureResult)
}
