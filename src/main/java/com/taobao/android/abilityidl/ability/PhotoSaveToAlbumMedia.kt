/*
 * Reads type and source from an item map; both are optional, so an entry lacking either is still
 * created with null.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.MegaUtils

/**
 * 待存入相册的媒体：type IMAGE / VIDEO，source 网络地址、data URL、虚拟路径或本地路径
 */
class PhotoSaveToAlbumMedia() {
    @JvmField
    var type: String? = null
    @JvmField
    var source: String? = null

    constructor(data: Map<String, Any?>?) : this() {
        type = MegaUtils.getString(data, "type", null)
        source = MegaUtils.getString(data, "source", null)
    }
}
