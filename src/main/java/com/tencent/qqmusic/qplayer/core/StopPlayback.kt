/*
 * Stops the shared player when invoked and returns whatever its stop call returns.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper

internal object StopPlayback : () -> Int {
    override fun invoke(): Int = MusicPlayerHelper.getInstance().stop()
}
