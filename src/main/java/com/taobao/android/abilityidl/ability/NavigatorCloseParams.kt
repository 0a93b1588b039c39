/*
 * Only a Boolean animated is honored; a missing value or a string such as "false" leaves it true.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.MegaUtils

/**
 * navigator.close 入参
 */
class NavigatorCloseParams() {
    @JvmField
    var animated: Boolean = true

    constructor(data: Map<String, Any?>?) : this() {
        animated = (data?.get("animated") as? Boolean) ?: true
    }
}
