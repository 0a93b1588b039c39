/*
 * Reads the camera and library options from the caller's map; no key is required, so an empty map
 * gives all nulls.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.MegaUtils

/**
 * photo.takeFromCamera / takeFromPhotoLibrary 入参
 */
class PhotoParams() {
    @JvmField
    var mediaType: String? = null
    @JvmField
    var count: String? = null
    @JvmField
    var maxSize: String? = null
    @JvmField
    var saveToAlbum: String? = null
    @JvmField
    var options: Map<String, Any?>? = null

    constructor(data: Map<String, Any?>?) : this() {
        mediaType = MegaUtils.getString(data, "mediaType", null)
        // count, maxSize and saveToAlbum stay strings as returned by MegaUtils.getString.
        count = MegaUtils.getString(data, "count", null)
        maxSize = MegaUtils.getString(data, "maxSize", null)
        saveToAlbum = MegaUtils.getString(data, "saveToAlbum", null)
        options = MegaUtils.v(data, "options")
    }
}
