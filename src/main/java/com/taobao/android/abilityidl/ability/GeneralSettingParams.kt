/*
 * Holds the key used by general-setting calls; the map constructor requires a string key and
 * throws when it is absent, while create sets the key directly.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.MegaUtils

class GeneralSettingParams private constructor() {
    @JvmField
    var key: String = ""

    constructor(map: Map<String, Any>?) : this() {
        this.key = MegaUtils.getString(map, "key", null) ?: throw RuntimeException("key 参数必传！")
    }

    companion object {
        @JvmStatic
        fun create(key: String): GeneralSettingParams? {
            return GeneralSettingParams().apply {
                this.key = key
            }
        }
    }
}
