/*
 * Callback contract with only a success callback, onCommitSuccess with a
 * ContentCommissionCommitSuccResult; failures have no callback of their own here, only
 * handleError.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IContentCommissionCommitEvents : IAbilityCallback {

    fun onCommitSuccess(result: ContentCommissionCommitSuccResult)

    /**
     * 返回错误信息时调用该方法
     *
     * @param result 结果包装类，不为null
     */
    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }

}
