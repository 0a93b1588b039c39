package com.taobao.android.abilityidl.ability

import com.alibaba.ability.env.IAbilityContext
import com.taobao.android.abilityidl.AbsAbilityLifecycle

/**
 * photo 能力：拍照、相册选取、截屏、存入相册
 */
abstract class AbsPhotoAbility : AbsAbilityLifecycle() {

    abstract fun takeFromCamera(abilityContext: IAbilityContext, params: PhotoParams, callback: IPhotoCompeletedEvents)

    abstract fun takeFromPhotoLibrary(abilityContext: IAbilityContext, params: PhotoParams, callback: IPhotoCompeletedEvents)

    abstract fun takeFromScreen(abilityContext: IAbilityContext, params: PhotoTakeFromScreenParams, callback: IPhotoTakeFromScreenCompeletedEvents)

    abstract fun saveToAlbum(abilityContext: IAbilityContext, params: PhotoSaveToAlbumParams, callback: IPhotoSaveToAlbumFinishEvents)

    abstract fun saveMediaToAlbum(abilityContext: IAbilityContext, params: PhotoSaveMediaToAlbumParams, callback: IPhotoSaveMediaToAlbumEvents)
}
