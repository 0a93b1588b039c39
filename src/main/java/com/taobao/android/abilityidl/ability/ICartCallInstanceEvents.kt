/*
 * Single-callback contract: onInstanceCall receives an untyped String-keyed map with nullable
 * values, so implementers must check keys and value types themselves.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface ICartCallInstanceEvents : IAbilityCallback {

    fun onInstanceCall(result: Map<String, Any?>)

    /**
     * 返回错误信息时调用该方法
     *
     * @param result 结果包装类，不为null
     */
    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }

}
