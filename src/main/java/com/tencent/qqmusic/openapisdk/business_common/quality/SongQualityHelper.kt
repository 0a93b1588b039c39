/*
 * Maps a numeric quality code to a bit rate. Known codes use fixed values, and the rest are looked
 * up in the song itself, with 96 as the fallback.
 */
package com.tencent.qqmusic.openapisdk.business_common.quality

import com.tencent.qqmusic.openapisdk.business_common.utils.toBitRate
import com.tencent.qqmusic.openapisdk.model.SongInfo

object SongQualityHelper {

    /**
     * 获取音质对应的比特率
     */
    @JvmStatic
    fun getBitRate(quality: Int, songInfo: SongInfo): Int {
        // 查不到音质信息时默认为 96
        var bitRate = 96
        when (quality) {
            0 -> bitRate = 24
            4 -> bitRate = 96
            5 -> bitRate = 192
            6 -> bitRate = 700
            20 -> bitRate = 2500
            12 -> bitRate = 4000
            13 -> bitRate = 2400
            15 -> bitRate = songInfo.galaxyBitRate
            else -> {
                // Any other code uses the song's own quality entry. If getSongQuality returns
                // null, bitRate stays at 96, so an unlisted code with no entry yields 96.
                songInfo.getSongQuality(quality)?.let { squality ->
                    bitRate = squality.toBitRate()
                }
            }
        }
        return bitRate
    }
}
