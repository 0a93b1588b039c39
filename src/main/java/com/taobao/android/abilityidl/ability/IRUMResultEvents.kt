package com.taobao.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * RUM 接口的回调事件接口
 *
 * @see RUMResultCallbackParams RUM 结果回调参数数据结构
 * @see IAbilityCallback 基础回调接口，提供统一的错误处理机制
 */
interface IRUMResultEvents : IAbilityCallback {
    /**
     * 收到 RUM 结果回调事件
     *
     * @param params RUM 结果回调参数
     * @see RUMResultCallbackParams RUM 回调参数数据结构
     */
    fun onRumResult(params: RUMResultCallbackParams)
}
