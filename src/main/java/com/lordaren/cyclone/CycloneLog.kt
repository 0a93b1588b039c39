package com.lordaren.cyclone

import com.tencent.qqmusic.component.log.Logger

/**
 * Cyclone's log channels. Every channel is a [Logger] tagged with its name; [setLogger] hands one
 * proxy to all of them, and until then they print to standard output.
 */
object CycloneLog {

    /**
     * A channel that also knows warn and a plain log level, both kept in the info stream except
     * warn, which goes to the error stream so it stays visible.
     */
    class Channel(tag: String) : Logger(tag) {
        fun warn(tag: String, msg: String) = error(tag, msg)

        fun log(tag: String, msg: String) = info(tag, msg)
    }

    @JvmField
    val main = Channel("cyclone")

    @JvmField
    val logger = Channel("cyclone-logger")

    @JvmField
    val instance = Channel("cyclone-instance")

    @JvmField
    val log = Channel("cyclone-log")

    @JvmField
    val network = Channel("cyclone-network")

    @JvmField
    val protocol = Channel("cyclone-protocol")

    @JvmField
    val converter = Channel("cyclone-converter")

    @JvmField
    val debug = Channel("cyclone-debug")

    @JvmField
    val error = Channel("cyclone-error")

    @JvmField
    val errorLogger = Channel("cyclone-errorLogger")

    private val channels = listOf(main, logger, instance, log, network, protocol, converter, debug, error, errorLogger)

    @JvmStatic
    fun setLogger(proxy: Logger.LogProxy?) {
        channels.forEach { it.setProxy(proxy) }
    }

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        channels.forEach { it.setEnabled(enabled) }
    }

    @JvmStatic
    fun d(tag: String, msg: String) = main.debug(tag, msg)
}
