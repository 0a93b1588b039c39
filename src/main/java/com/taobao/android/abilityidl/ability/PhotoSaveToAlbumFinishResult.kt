/*
 * saveToAlbum outcome listing each failed source as a string map; null when unset.
 */
package com.taobao.android.abilityidl.ability

/**
 * saveToAlbum 结果：失败的序号与原因
 */
class PhotoSaveToAlbumFinishResult() {
    @JvmField
    var failSrcs: List<Map<String, String>>? = null
}
