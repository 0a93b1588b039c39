/*
 * Per-media save outcomes for saveMediaToAlbum; null until the implementation assigns a list.
 */
package com.taobao.android.abilityidl.ability

/**
 * saveMediaToAlbum 结果
 */
class PhotoSaveMediaToAlbumFinishResult() {
    @JvmField
    var saveResults: List<PhotoSaveToAlbumMediaResult>? = null
}
