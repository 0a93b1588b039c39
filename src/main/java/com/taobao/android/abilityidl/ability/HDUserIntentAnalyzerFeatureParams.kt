/*
 * Keeps the whole caller map as data, so users look up keys themselves; null stays null.
 */
package com.taobao.android.abilityidl.ability

/**
 * HDUserIntentAnalyzerFeatureParams 入参：调用方传入的参数表
 */
class HDUserIntentAnalyzerFeatureParams() {
    @JvmField
    var data: Map<String, Any?>? = null

    constructor(data: Map<String, Any?>?) : this() {
        this.data = data
    }
}
