/*
 * Single-callback contract: onNativeCall gets a String-keyed map whose values may be null, and
 * handleError adds nothing beyond the IAbilityCallback default.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface ICartCallNativeEvents : IAbilityCallback {

    fun onNativeCall(result: Map<String, Any?>)

    /**
     * 返回错误信息时调用该方法
     *
     * @param result 结果包装类，不为null
     */
    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }

}
