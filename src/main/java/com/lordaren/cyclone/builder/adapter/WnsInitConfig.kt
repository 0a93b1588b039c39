package com.lordaren.cyclone.builder.adapter

/**
 * What the Wns channel is started with.
 */
class WnsInitConfig {
    @JvmField
    var appId: Int = 0

    @JvmField
    var appVersion: String = ""

    @JvmField
    var channel: String = ""

    @JvmField
    var debug: Boolean = false
}
