/*
 * Reads only accuracy from the caller map; when it is absent the field stays null and no exception
 * is raised.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.MegaUtils

/**
 * location.request 入参：accuracy 为 HIGH_MODE 时高精度定位
 */
class LocationRequestLocationParams() {
    @JvmField
    var accuracy: String? = null

    constructor(data: Map<String, Any?>?) : this() {
        accuracy = MegaUtils.getString(data, "accuracy", null)
    }
}
