/*
 * Decides which SDK log tags reach the console and prints them through ConsolePrinter. print does
 * not check the tag itself and always logs at error level.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusicsdk.sdklog.IConsolePrinterProxy

object ConsolePrinterProxyImpl : IConsolePrinterProxy {

    private const val mediaCodecTag = "MediaCodecDecoder"
    private const val audioTrackTag = "AudioTrackHandler"
    private const val playStuckTraceTag = "PlayStuckTraceWatch"

    override fun print(tag: String, msg: String) {
        ConsolePrinter.printLog(tag, msg, InsightLevel.E)
    }

    /**
     * Exact, case-sensitive match against three fixed tags; any other tag, including close
     * variants, returns false.
     */
    override fun isEnabled(tag: String): Boolean {
        if (tag == mediaCodecTag) return true
        if (tag == audioTrackTag) return true
        if (tag == playStuckTraceTag) return true
        return false
    }
}
