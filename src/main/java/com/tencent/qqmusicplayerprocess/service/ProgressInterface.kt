/*
 * Receives progress updates with play time, total time, buffered length and total length, all as
 * Long values.
 */
package com.tencent.qqmusicplayerprocess.service

import com.tencent.qqmusic.openapisdk.core.NoImplFoundException

interface ProgressInterface {
    @Throws(NoImplFoundException::class)
    fun progressChanged(
        curPlayTime: Long,
        totalTime: Long,
        bufferLength: Long,
        totalLength: Long
    )
}
