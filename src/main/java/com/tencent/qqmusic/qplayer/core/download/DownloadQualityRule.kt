/*
 * Finds a quality the song can be downloaded at by stepping down a fixed chain. getFallbackQuality
 * gives the next code, and getAvailableQuality tests each one with canSongDownload.
 */
package com.tencent.qqmusic.qplayer.core.download

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.utils.canStepDownQuality
import com.tencent.qqmusic.openapisdk.model.SongInfo

object DownloadQualityRule {

    /**
     * 获取降级后的音质
     */
    @JvmStatic
    fun getFallbackQuality(quality: Int, song: SongInfo) = if (song.canStepDownQuality()) {
        // Without canStepDownQuality every code drops straight to 4, and 21 maps to itself.
        when (quality) {
            12,
            13 -> 6

            6 -> 5
            21 -> 21
            else -> 4
        }
    } else {
        4
    }

    /**
     * 获取可用的音质
     */
    fun getAvailableQuality(song: SongInfo, quality: Int): Int {
        if (song.songVersion == 823) {
            when (quality) {
                21 -> return quality
                else -> {

                }
            }
        }
        if (Global.downloadApi.canSongDownload(song, quality)) {
            return quality
        }
        var tmpQuality = quality
        var count = 10
        while (true) {
            tmpQuality = getFallbackQuality(tmpQuality, song)
            if (Global.downloadApi.canSongDownload(song, tmpQuality)) {
                return tmpQuality
            }
            // Example: a request for 12 with step-down allowed tries 6, 5 and then 4; if 4 also
            // fails, 12 is returned rather than 4. A request for 21 falls back to 21 and returns
            // at once.
            if (tmpQuality == quality || tmpQuality == 4) {
                return quality
            }
            if (count-- <= 0) {
                return 4
            }
        }
    }
}
