package com.taobao.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * UT 接口的回调事件接口
 *
 * 支持的事件：
 * - onUtResult: 上报 ut 埋点信息回调
 *
 * @see UTResult UT 结果参数数据结构
 * @see IAbilityCallback 基础回调接口，提供统一的错误处理机制
 */
interface IUTResultEvents : IAbilityCallback {
    /**
     * 上报 ut 埋点信息回调事件
     *
     * @param result UT 结果参数
     * @see UTResult 结果数据结构
     */
    fun onUtResult(result: UTResult)
}
