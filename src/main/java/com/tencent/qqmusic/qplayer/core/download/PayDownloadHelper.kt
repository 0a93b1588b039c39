/*
 * Wraps two callback-style open API calls for paid downloads so callers get the result back
 * directly. queryDownloadQuotaAndUrl fetches quota and URL data for a single song.
 * notifyAfterDownload reports a download quota for a song after first converting its play quality
 * into a download quality code. Both methods return null when the response is not successful and
 * log the return code and message.
 */
package com.tencent.qqmusic.qplayer.core.download

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.model.DownloadQuotaInfo
import com.tencent.qqmusic.openapisdk.business_common.model.ReportDownloadQuotaResp
import com.tencent.qqmusic.openapisdk.model.SongInfo

object PayDownloadHelper {

    private const val TAG = "PayDownloadHelper"

    // 将播放音质映射为上报下载额度时使用的下载音质，未知音质按 2 处理
    private fun SongInfo.toDownloadQuality(quality: Int): Int = run {
        when (quality) {
            0 -> 1
            4 -> 2
            5 -> 4
            6 -> 5
            12 -> 9
            13 -> 7
            15 -> {
                // Quality 15 depends on the song's type flags, and the first flag that matches
                // wins: a song with both isGalaxy714Type and isGalaxy51Type set maps to 16.
                if (isGalaxy714Type) 16
                else if (isGalaxy51Type) 13
                else 12
            }
            18 -> 19
            23 -> 21
            24 -> 22
            else -> 2
        }
    }

    fun notifyAfterDownload(song: SongInfo, quality: Int): ReportDownloadQuotaResp? {
        // The callback-based report call is run through execute, which returns a response object
        // that is then checked with isSuccess.
        val response = Global.openApiModule.execute<ReportDownloadQuotaResp?> { _, callback ->
            Global.openApiModule.reportDownloadQuota(
                song.songId,
                song.toDownloadQuality(quality),
                callback
            )
        }

        var resp: ReportDownloadQuotaResp? = null
        // A failure returns null instead of throwing, and a success with null data also returns
        // null.
        if (response.isSuccess()) {
            resp=response.data
        } else {
            MLog.i(
                TAG,
                "notifyAfterDownload, song: ${song.songName}, quality: $quality, error! ${response.ret}, ${response.errorMsg}"
            )
        }
        return resp
    }

    fun queryDownloadQuotaAndUrl(song: SongInfo): DownloadQuotaInfo? {
        // Only this one song id is requested, and the first argument is passed as null.
        val response = Global.openApiModule.execute<DownloadQuotaInfo> { _, callback ->
            Global.openApiModule.fetchDownloadQuota(
                null, listOf(song.songId), callback
            )
        }
        var quota: DownloadQuotaInfo? = null
        if (response.isSuccess()) {
            quota = response.data
            // The song's extraInfo is copied onto each returned entry whose songId matches, so
            // those entries carry the caller's extra data. Entries with any other id are left
            // untouched.
            quota?.downloadUrlSongList?.forEach {
                if (it.songId == song.songId) {
                    it.extraInfo = song.extraInfo
                }
            }

        } else {
            MLog.i(
                TAG,
                "notifyAfterDownload, song: ${song.songName}, error! ${response.ret}, ${response.errorMsg}"
            )
        }
        return quota
    }

}
