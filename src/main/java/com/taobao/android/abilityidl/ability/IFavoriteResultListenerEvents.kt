/*
 * Callback contract delivering a FavoriteResultData to onFavoriteResult; handleError passes
 * straight through to the IAbilityCallback default.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IFavoriteResultListenerEvents : IAbilityCallback {

    fun onFavoriteResult(result: FavoriteResultData)

    /**
     * 返回错误信息时调用该方法
     *
     * @param result 结果包装类，不为null
     */
    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }

}
