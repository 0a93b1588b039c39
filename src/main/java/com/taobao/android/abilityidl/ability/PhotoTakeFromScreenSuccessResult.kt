/*
 * Result of a screen capture: local path, width, height and size, all kept as strings.
 */
package com.taobao.android.abilityidl.ability

/**
 * 屏幕截图结果
 */
class PhotoTakeFromScreenSuccessResult() {
    @JvmField
    var localPath: String? = null
    @JvmField
    var width: String? = null
    @JvmField
    var height: String? = null
    @JvmField
    var size: String? = null
}
