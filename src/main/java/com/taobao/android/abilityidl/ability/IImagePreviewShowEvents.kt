/*
 * Receives image preview events through onInteraction and onClosed, while handleError adds nothing
 * and defers to the IAbilityCallback default implementation.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IImagePreviewShowEvents : IAbilityCallback {
    fun onInteraction(param: ImagePreviewInteractionParam)

    fun onClosed(result: ImagePreviewCloseResult)

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
