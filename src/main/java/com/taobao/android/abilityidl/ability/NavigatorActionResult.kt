/*
 * Outcome of a navigator action; result stays null unless the implementation sets it.
 */
package com.taobao.android.abilityidl.ability

/**
 * navigator 操作结果
 */
class NavigatorActionResult() {
    @JvmField
    var result: Boolean? = null
}
