/*
 * Reads the saveToAlbum option of a screen capture call from a map.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.MegaUtils

/**
 * photo.takeFromScreen 入参
 */
class PhotoTakeFromScreenParams() {
    @JvmField
    var saveToAlbum: Boolean? = null

    constructor(data: Map<String, Any?>?) : this() {
        // A null map, a missing key or a non-Boolean value leaves saveToAlbum null.
        saveToAlbum = (data?.get("saveToAlbum") as? Boolean)
    }
}
