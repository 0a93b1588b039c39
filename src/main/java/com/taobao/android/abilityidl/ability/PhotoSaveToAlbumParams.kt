/*
 * Collects sources as strings, dropping null items; a missing or non-list sources value leaves the
 * field null without error.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.MegaUtils

/**
 * photo.saveToAlbum 入参：图片地址（https 或 data URL）
 */
class PhotoSaveToAlbumParams() {
    @JvmField
    var sources: List<String>? = null

    constructor(data: Map<String, Any?>?) : this() {
        sources = (data?.get("sources") as? List<*>)?.mapNotNull { it?.toString() }
    }
}
