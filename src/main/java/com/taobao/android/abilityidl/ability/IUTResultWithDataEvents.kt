package com.taobao.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * UT 接口的回调事件接口，结果附带数据
 *
 * 支持的事件：
 * - onUtResultWithData: 上报 ut 埋点信息回调
 *
 * @see UTResultWithData UT 结果参数数据结构
 * @see IAbilityCallback 基础回调接口，提供统一的错误处理机制
 */
interface IUTResultWithDataEvents : IAbilityCallback {
    /**
     * 上报 ut 埋点信息回调事件
     *
     * @param result UT 结果参数
     * @see UTResultWithData 结果数据结构
     */
    fun onUtResultWithData(result: UTResultWithData)
}
