package com.tencent.qqmusic.qplayer.core.player

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.core.exception.SdkServerException
import com.tencent.qqmusic.openapisdk.model.SongInfo
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Blocking query of a song's play data (URL, keys, rights) from the music service, for the player's
 * worker threads.
 */
object SongInfoQueryKt {

    private const val TIMEOUT_SECONDS = 15L
    private const val CODE_TIMEOUT = -2

    /**
     * The song as the server returns it now; [songToken] is the token the song carries (it is sent
     * inside [songInfo]) and [force] skips the URL cache. Throws [SdkServerException] with the
     * server's code on failure.
     */
    @JvmStatic
    fun querySongInfo(songInfo: SongInfo, songToken: String?, force: Boolean): SongInfo {
        val latch = CountDownLatch(1)
        var result: SongInfo? = null
        var code = CODE_TIMEOUT
        var message = "query timeout"
        Global.getOpenApiModule().refreshSongInfoBatchUrl(listOf(songInfo), force) { response ->
            result = response.data?.firstOrNull { it.songId == songInfo.songId } ?: response.data?.firstOrNull()
            code = response.ret
            message = response.errorMsg ?: ""
            latch.countDown()
        }
        latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        return result?.takeIf { code == 0 } ?: throw SdkServerException(if (code == 0) -1 else code, message)
    }
}
