package com.tencent.qqmusic.openapisdk.core.player

/**
 * Play progress in ms: current time, total length and the end the user may reach (the trial end
 * for a trial-only song).
 */
fun interface PlayProgressCallback {
    fun onProgressChanged(curTime: Long, totalTime: Long, endTime: Long)
}
