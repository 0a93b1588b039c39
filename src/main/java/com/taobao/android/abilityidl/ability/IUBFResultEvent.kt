package com.taobao.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * UBF 接口的回调事件接口
 *
 * 支持的事件：
 * - onUbfResult: 上报 ubf 埋点信息回调
 *
 * @see UBFResult UBF 结果参数数据结构
 * @see IAbilityCallback 基础回调接口，提供统一的错误处理机制
 */
interface IUBFResultEvent : IAbilityCallback {
    /**
     * 上报 ubf 埋点信息回调事件
     *
     * @param result UBF 结果参数
     * @see UBFResult 结果数据结构
     */
    fun onUbfResult(result: UBFResult)
}
