/*
 * Callback contract for a download: onProgress takes a DownloaderProgressResult, onCancel takes
 * nothing, onComplete takes a DownloaderCompleteResult, and handleError forwards to
 * IAbilityCallback.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IDownloaderEvents : IAbilityCallback {

    fun onProgress(result: DownloaderProgressResult)

    fun onCancel()

    fun onComplete(result: DownloaderCompleteResult)

    /**
     * 返回错误信息时调用该方法
     *
     * @param result 结果包装类，不为null
     */
    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }

}
