/*
 * Reports a media save through onFinish with a PhotoSaveMediaToAlbumFinishResult, while
 * handleError simply delegates to the IAbilityCallback default.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IPhotoSaveMediaToAlbumEvents : IAbilityCallback {
    fun onFinish(result: PhotoSaveMediaToAlbumFinishResult)

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
