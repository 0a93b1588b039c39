/*
 * Callback contract for an upload: implementers receive AliUploadServiceProgressResult updates, a
 * cancel notice with no payload, and an AliUploadServiceCompleteResult.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IAliUploadServiceUploaderEvents : IAbilityCallback {

    fun onProgressResult(result: AliUploadServiceProgressResult)

    fun onCancel()

    fun onCompleteResult(result: AliUploadServiceCompleteResult)

    /**
     * 返回错误信息时调用该方法
     *
     * @param result 结果包装类，不为null
     */
    override fun handleError(result: ErrorResult) {
        // Only forwards to the IAbilityCallback default, so implementers need not override it.
        super.handleError(result)
    }

}
