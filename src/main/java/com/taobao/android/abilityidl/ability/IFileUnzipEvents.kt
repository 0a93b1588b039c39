/*
 * Callback contract delivering a FileUnzipResult to onUnzipResult; handleError passes straight
 * through to the IAbilityCallback default.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IFileUnzipEvents : IAbilityCallback {

    fun onUnzipResult(result: FileUnzipResult)

    /**
     * 返回错误信息时调用该方法
     *
     * @param result 结果包装类，不为null
     */
    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }

}
