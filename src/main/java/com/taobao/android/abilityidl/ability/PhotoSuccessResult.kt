/*
 * Holds the media files a photo pick or capture returned, null until set.
 */
package com.taobao.android.abilityidl.ability

/**
 * 选取 / 拍摄结果
 */
class PhotoSuccessResult() {
    @JvmField
    var mediaFiles: List<PhotoMediaFiles>? = null
}
