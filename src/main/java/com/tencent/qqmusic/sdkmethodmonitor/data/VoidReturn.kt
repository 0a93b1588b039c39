package com.tencent.qqmusic.sdkmethodmonitor.data

/**
 * The return object recorded for a monitored method that returns nothing.
 */
object VoidReturn {
    val instance: VoidReturn
        get() = this

    override fun toString(): String = "void"
}
