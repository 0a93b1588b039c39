/*
 * Holds the caller's parameter map as received, without reading or checking any key.
 */
package com.taobao.android.abilityidl.ability

/**
 * FootprintParam 入参：调用方传入的参数表
 */
class FootprintParam() {
    @JvmField
    var data: Map<String, Any?>? = null

    constructor(data: Map<String, Any?>?) : this() {
        this.data = data
    }
}
