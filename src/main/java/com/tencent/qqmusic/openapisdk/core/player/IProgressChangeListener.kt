/*
 * A callback that receives the play time, total time, buffered length and total length together in
 * one call.
 */
package com.tencent.qqmusic.openapisdk.core.player

import com.tencent.qqmusic.openapisdk.core.NoImplFoundException

interface IProgressChangeListener {
    @Throws(NoImplFoundException::class)
    fun progressChanged(curPlayTime : Long,totalTime : Long,bufferLength : Long,totalLength : Long)
}
