/*
 * Decides whether a song may be downloaded at a given quality code and returns a DownloadError.
 * checkSongCanDownload first applies isQualityNotSupported and the login check. It then pairs the
 * song's own permission for that quality with whether a nonzero size exists. When the song has a
 * size but no permission, it reads the merged flags from getDownloadAccess to choose which
 * membership or purchase to ask for. It also marks or clears a BlockManage block id as a side
 * effect, while getPlayUrlAndEKey separately resolves a url and eKey for a quality.
 */
package com.tencent.qqmusic.qplayer.core.download

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.config.SongQualityManager
import com.tencent.qqmusic.openapisdk.business_common.player.BlockManage
import com.tencent.qqmusic.openapisdk.business_common.utils.canDownloadQuality
import com.tencent.qqmusic.openapisdk.core.download.DownloadError
import com.tencent.qqmusic.openapisdk.model.PayAccessInfo
import com.tencent.qqmusic.openapisdk.model.SongInfo

/**
 * 下载鉴权块
 */
object DownloadPermissionHelper {

    private const val TAG = "DownloadPermissionHelper"

    /**
     * The unsupported-quality check comes before the login check, so a logged-out user asking for
     * an unsupported quality gets QUALITY_NOT_SUPPORT, not NEED_LOGIN.
     */
    fun checkSongCanDownload(song: SongInfo, quality: Int): DownloadError {
        if (isQualityNotSupported(song, quality)) {
            return DownloadError.QUALITY_NOT_SUPPORT
        }

        if (!Global.loginModuleApi.isLoggedIn()) {
            return DownloadError.NEED_LOGIN
        }

        // Each branch pairs the song's download permission with whether the file size is above
        // zero. Code 20 and unlisted codes read the size from getSongQuality, and an unlisted code
        // with no entry yields false to false.
        val (canDownload, hasSize) = when (quality) {
            4 -> song.canDownloadNormal() to (song.sizeStandard > 0)
            5 -> song.canDownloadHQ() to (song.sizeHQ > 0)
            6 -> song.canDownloadSQ() to (song.sizeSQ > 0)
            12 -> song.canDownloadDolby() to (song.sizeDolby > 0)
            13 -> song.canDownloadHiRes() to (song.sizeHiRes > 0)
            15 -> song.canDownloadGalaxy() to (song.sizeGalaxy > 0)
            20 -> song.canDownloadVinyl() to ((song.getSongQuality(quality)?.size ?: 0) > 0)
            else -> {
                val songQuality = song.getSongQuality(quality)
                if (songQuality != null) {
                    song.canDownloadQuality(quality) to (songQuality.size > 0)
                } else {
                    false to false
                }
            }
        }
        // Permission alone gives OK. A size without permission leads to the access flags choosing
        // the error. No size returns QUALITY_NOT_SUPPORT early, without touching BlockManage.
        val ret = if (canDownload) {
            DownloadError.OK
        } else if (hasSize) {
            val access = getDownloadAccess(song, quality) ?: return DownloadError.NEED_GREEN_VIP
            // The first true flag wins in this order, so vip and payAlbum both set yields
            // NEED_GREEN_VIP; vipLongAudio gives the same error as hugeVip.
            when {
                access.vip -> DownloadError.NEED_GREEN_VIP
                access.iotVip -> DownloadError.NEED_IOT_VIP
                access.unionVip -> DownloadError.NEED_UNION_VIP
                access.hugeVip -> DownloadError.NEED_SUPER_VIP
                access.payAlbum -> DownloadError.NEED_PAY_ALBUM
                access.payTrack -> DownloadError.NEED_PAY_TRACK
                access.vipLongAudio -> DownloadError.NEED_SUPER_VIP
                else -> DownloadError.SONG_CANNOT_DOWNLOAD
            }
        } else {
            return DownloadError.QUALITY_NOT_SUPPORT
        }

        // Only the two VIP errors mark a block id, and only when the quality maps to one. Other
        // refusals leave any earlier mark as it is, while OK clears it.
        if (ret != DownloadError.OK) {
            MLog.debug(TAG, "checkSongCanDownload, song: ${song.songName} can't download, ret: $ret")
            if (ret == DownloadError.NEED_GREEN_VIP || ret == DownloadError.NEED_SUPER_VIP) {
                val blockId = BlockManage.mapQualityToBlockId(quality)
                if (blockId != null) {
                    BlockManage.markBlockId(blockId)
                }
            }
        } else {
            BlockManage.clearBlockId()
        }
        return ret
    }

    /**
     * 获取下载权限
     * @param quality 音质
     */
    fun getDownloadAccess(song: SongInfo, quality: Int): PayAccessInfo {
        // Unsupported qualities get a fresh PayAccessInfo without reading the song's access data.
        if (isQualityNotSupported(song, quality)) {
            MLog.debug(TAG, "getDownloadAccess, song: ${song.songName} can't download, quality: $quality")
            return PayAccessInfo()
        }

        // Both sources are read for the same quality. When both exist, each flag is ORed, so a
        // requirement in either one counts. With only one, it is used as is, and with neither, a
        // fresh PayAccessInfo is returned.
        val downloadAccess = SongQualityManager.getQualityPayAccess(song.action?.downloadAccess, quality)
        val cacheAccess = SongQualityManager.getQualityPayAccess(song.action?.cacheAccess, quality)

        return if (downloadAccess != null && cacheAccess != null) {
            PayAccessInfo().apply {
                general = downloadAccess.general || cacheAccess.general
                vip = downloadAccess.vip || cacheAccess.vip
                vipLongAudio = downloadAccess.vipLongAudio || cacheAccess.vipLongAudio
                payTrack = downloadAccess.payTrack || cacheAccess.payTrack
                payAlbum = downloadAccess.payAlbum || cacheAccess.payAlbum
                hugeVip = downloadAccess.hugeVip || cacheAccess.hugeVip
                iotVip = downloadAccess.iotVip || cacheAccess.iotVip
                unionVip = downloadAccess.unionVip || cacheAccess.unionVip
            }
        } else {
            downloadAccess ?: cacheAccess ?: PayAccessInfo()
        }
    }

    /**
     * The song's quality entry wins even if its url or eKey is null. Only without an entry do the
     * fixed fields apply: 0 and 4 share the standard pair, and codes not listed give two nulls.
     */
    fun getPlayUrlAndEKey(song: SongInfo, quality: Int): Pair<String?, String?> = song.run {
        val q = getSongQuality(quality)
        if (q != null) {
            return Pair(q.url, q.eKey)
        }
        when (quality) {
            0,
            4 -> Pair(songPlayUrlStandard, songEKeyStandard)
            5 -> Pair(songPlayUrlHq, songEKeyHq)
            6 -> Pair(songPlayUrlSq, songEKeySq)
            12 -> Pair(songPlayUrlDolby, songEKeyDolby)
            13 -> Pair(songPlayUrlHiRes, songEKeyHiRes)
            15 -> Pair(songPlayUrlGalaxy, songEKeyGalaxy)
            else -> Pair(null, null)
        }
    }

    /**
     * The listed codes are always rejected. 12, 23 and 24 depend on whether the player reports the
     * matching decoder, 15 is rejected when isGalaxyEffectType is true, and every other code
     * passes.
     */
    fun isQualityNotSupported(song: SongInfo, quality: Int) = when (quality) {
        14,
        0,
        22,
        16,
        17,
        19 -> true

        12 -> Global.playerModuleApi.supportDolbyDecoder().not()
        15 -> song.isGalaxyEffectType
        23 -> Global.playerModuleApi.supportDtscDecoder().not()
        24 -> Global.playerModuleApi.supportDtsxDecoder().not()

        else -> false
    }
}
