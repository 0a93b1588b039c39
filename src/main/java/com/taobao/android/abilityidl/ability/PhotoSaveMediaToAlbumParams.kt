/*
 * Builds medias from the map items of the medias list, stringifying their keys; other items are
 * dropped, and a missing list leaves medias null.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.MegaUtils

/**
 * photo.saveMediaToAlbum 入参
 */
class PhotoSaveMediaToAlbumParams() {
    @JvmField
    var medias: List<PhotoSaveToAlbumMedia>? = null

    constructor(data: Map<String, Any?>?) : this() {
        medias = (data?.get("medias") as? List<*>)?.mapNotNull { item ->
            (item as? Map<*, *>)?.let { m -> PhotoSaveToAlbumMedia(m.entries.associate { it.key.toString() to it.value }) }
        }
    }
}
