package com.taobao.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * 到达回调接口，用于接收到达操作的结果通知
 *
 * @see TradeHybridSuccessResult 成功结果数据结构
 * @see TradeHybridFailureResult 失败结果数据结构
 * @see IAbilityCallback 基础回调接口
 */
interface ITradeHybridUnexpectedReachEvents : IAbilityCallback {
    /**
     * 到达操作成功回调
     *
     * @param result 成功结果
     * @see TradeHybridSuccessResult 结果数据结构
     */
    fun onUnexpectedReachSuccess(result: TradeHybridSuccessResult)

    /**
     * 到达操作失败回调
     *
     * @param result 失败结果
     * @see TradeHybridFailureResult 结果数据结构
     */
    fun onUnexpectedReachFailure(result: TradeHybridFailureResult)
}
