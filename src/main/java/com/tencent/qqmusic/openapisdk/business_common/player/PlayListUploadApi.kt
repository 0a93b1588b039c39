package com.tencent.qqmusic.openapisdk.business_common.player

/**
 * Reports the current song, and the play queue when the server asks for it, when playback
 * pauses or resumes.
 */
fun interface PlayListUploadApi {
    fun uploadPlayList(isPause: Boolean)
}
