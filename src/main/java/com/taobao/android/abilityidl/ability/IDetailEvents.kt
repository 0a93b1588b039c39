/*
 * Callback contract with two result routes, onDetailError with a DetailError and onDetailResult
 * with a DetailResult, both separate from the ErrorResult passed to handleError.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IDetailEvents : IAbilityCallback {

    fun onDetailError(result: DetailError)

    fun onDetailResult(result: DetailResult)

    /**
     * 返回错误信息时调用该方法
     *
     * @param result 结果包装类，不为null
     */
    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }

}
