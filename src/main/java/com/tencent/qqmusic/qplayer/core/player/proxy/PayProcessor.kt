/*
 * Exposes two JVM-static entry points that pass their three arguments unchanged to the vipdownload
 * PayProcessor and return its Int result.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

/**
 * 包装下 PayProcessor
 * 直接调用原来的代码
 */
object PayProcessor {
    @JvmStatic
    fun transformPayData(i: Int, byteData: ByteArray, j: Int): Int =
        com.tencent.qqmusic.business.musicdownload.vipdownload.PayProcessor.transformPayData(i, byteData, j)

    @JvmStatic
    fun restorePayData(i: Int, byteData: ByteArray, j: Int): Int =
        com.tencent.qqmusic.business.musicdownload.vipdownload.PayProcessor.restorePayData(i, byteData, j)
}
