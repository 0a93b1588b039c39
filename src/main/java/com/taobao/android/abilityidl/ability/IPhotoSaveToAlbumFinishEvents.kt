/*
 * Reports an album save through onFinish with a PhotoSaveToAlbumFinishResult, while handleError
 * simply delegates to the IAbilityCallback default.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IPhotoSaveToAlbumFinishEvents : IAbilityCallback {
    fun onFinish(result: PhotoSaveToAlbumFinishResult)

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
