/*
 * Outcome of saving one media item: a success flag plus a message, both nullable.
 */
package com.taobao.android.abilityidl.ability

/**
 * 单个媒体存入相册的结果
 */
class PhotoSaveToAlbumMediaResult() {
    @JvmField
    var success: Boolean? = null
    @JvmField
    var msg: String? = null
}
