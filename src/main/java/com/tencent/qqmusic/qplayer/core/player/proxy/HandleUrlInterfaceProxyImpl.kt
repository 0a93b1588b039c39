/*
 * Overrides the player process's default URL handling. Each incoming SongInfomation is first
 * converted to the app's song model through MusicPlayerHelper, and that model drives the chosen
 * play URL, bitrate, file size or lower quality. onHandleUrl picks between a local file and the
 * online URL from AudioConfig, then starts a SongQueryManager query for online playback.
 * onLowdownQuality steps one quality level down and queries again. Both write the shared play
 * quality in MusicPlayerHelper; onHandleUrl does so only for non-preload calls. CDN switching goes
 * through the AudioCdnManager singleton, and URL cache invalidation clears SongUrlManager before
 * the parent runs.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import com.tencent.qqmusic.common.QQMusicConfig
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.FileUtils
import com.tencent.qqmusic.openapisdk.business_common.player.ISpecialNeedProxyInterface
import com.tencent.qqmusic.openapisdk.business_common.songurl.SongUrlManager
import com.tencent.qqmusic.openapisdk.business_common.utils.setSelected
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.player.AudioConfig
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.player.toSongInfoViaPlayer
import com.tencent.qqmusic.qplayer.core.player.songurlquery.SongQueryManager
import com.tencent.qqmusic.qplayer.core.speedtest.AudioCdnManager
import com.tencent.qqmusic.qplayer.core.supersound.SQSRManager
import com.tencent.qqmusicplayerprocess.service.DefaultHandleUrlInterfaceImpl
import com.tencent.qqmusicsdk.protocol.SongInfomation

/**
 * specialNeedProxy is optional. When it is null, the Dolby check in onHandleUrl yields false, so
 * online play is never blocked by it.
 */
class HandleUrlInterfaceProxyImpl(
    private val specialNeedProxy: ISpecialNeedProxyInterface? = null
) : DefaultHandleUrlInterfaceImpl() {
    /**
     * Returns "1" when a lower level was selected and a new query started, otherwise null. It also
     * overwrites songInfomation.ekey with the key for the new level. Example: oldQuality 2400
     * selects level 6, copies songEKeySq and records 700.
     */
    override fun onLowdownQuality(
        oldQuality: Int,
        songInfomation: SongInfomation?
    ): String? {
        if (songInfomation == null) {
            MLog.i(TAG, "onLowdownQuality songInfomation is null")
            return null
        }
        // A song that cannot be converted returns null before any quality change.
        val song = MusicPlayerHelper.getInstance().toSongInfo(songInfomation) ?: return null
        var isRunning = false
        var lowdownQuality = oldQuality
        // Songs that cannot play whole keep isRunning false, so they are never downgraded.
        if (song.canPlayWhole()) {
            // quality levels: 4 standard, 5 HQ, 6 SQ
            when (oldQuality) {
                192 -> {
                    QLog.logInfo(
                        TAG,
                        "onLowdownQuality:" + oldQuality + "K->96K"
                    )
                    lowdownQuality = 96
                    // isRunning takes the result of setSelected. If selection fails, no query
                    // runs, but the ekey on the next line is still overwritten.
                    isRunning = song.setSelected(4)
                    songInfomation.ekey = song.songEKeyStandard
                }

                700 -> {
                    // With SQSR on, a 700 stream skips HQ and drops straight to 96 with the
                    // standard key.
                    if (!SQSRManager.isOpenSQSR(song)) {
                        QLog.logInfo(
                            TAG,
                            "onLowdownQuality:" + oldQuality + "K->192K"
                        )
                        lowdownQuality = 192
                        isRunning = song.setSelected(5)
                        songInfomation.ekey = song.songEKeyHq
                    } else {
                        QLog.logInfo(
                            TAG,
                            "onLowdownQuality:" + oldQuality + "K->96K"
                        )
                        lowdownQuality = 96
                        isRunning = song.setSelected(4)
                        songInfomation.ekey = song.songEKeyStandard
                    }
                }

                2400 -> {
                    QLog.logInfo(
                        TAG,
                        "onLowdownQuality:" + oldQuality + "K->700K"
                    )
                    lowdownQuality = 700
                    isRunning = song.setSelected(6)
                    songInfomation.ekey = song.songEKeySq
                }
            }
        }
        // Any other oldQuality, such as 96, matches no branch and ends here with isRunning false.
        if (isRunning) {
            MusicPlayerHelper.getInstance().setPlayQuality(lowdownQuality)
            // The URL is passed as empty and the new quality is given explicitly, so the query
            // resolves a fresh URL at that level.
            SongQueryManager
                .startSongQuery(song, "", lowdownQuality, false, false)
        } else {
            QLog.logInfo(
                TAG,
                "onLowdownQuality can't lowdown anymore. current bitrate: " + oldQuality
            )
        }
        return if (isRunning) "1" else null
    }

    /**
     * Returns false for null input or a song that cannot be converted; otherwise it returns the
     * song's own canPlay result.
     */
    override fun canPlay2(songInfomation: SongInfomation?): Boolean {
        QLog.logDebug(TAG, "canPlay songInfomation = $songInfomation")
        if (songInfomation == null) {
            return false
        }

        val song = MusicPlayerHelper.getInstance().toSongInfo(songInfomation) ?: return false
        val canPlay = song.canPlay()
        QLog.logDebug(
            TAG, "canPlay(), Id:" + song.songId +
                    ", Name:" + song.songName + ", canPlay: " + canPlay + ", UnPlayableCode:" + song
                .unplayableCode
        )
        return canPlay
    }

    /**
     * Returns a local file path, an online URL from AudioConfig, or null when playback must not
     * proceed.
     */
    override fun onHandleUrl(
        songInfomation: SongInfomation?, originUrl: String?, isPreload: Boolean,
        isPlayLocal: Boolean
    ): String? {
        if (songInfomation == null) {
            MLog.i(TAG, "songInfomation is null")
            return null
        }
        val song = MusicPlayerHelper.getInstance().toSongInfo(songInfomation)
        QLog.logDebug(
            TAG, "onHandleUrl songInfomation = " + songInfomation + ", song = " + song + ", isPreload = " + isPreload + ", isPlayLocal: "
                    + isPlayLocal
        )
        val APKClosed =
            QQMusicConfig.isApkClosed()
        // Counts as really local only when the caller flags local play and originUrl exists on
        // disk.
        val isReallyLocal = isPlayLocal && FileUtils.exists(originUrl)
        var playUrl: String? = originUrl
        // The APK-closed rules run before the general checks and may return early.
        if (APKClosed) {
            if (isPlayLocal) {
                val filePath = songInfomation.filePath
                val isExists = filePath != null && filePath.isNotEmpty() && FileUtils.exists(
                    filePath
                )
                if (isExists) {
                    // The local file is returned directly only when the song is unknown or its
                    // canDownloadGrade is 0. Otherwise it falls through to online resolution so
                    // the quality can change.
                    if (song == null || song.canDownloadGrade == 0) {
                        QLog.logDebug(TAG, "onHandleUrl, return local path: $filePath")
                        if (song != null && song.isFreeLimit) {
                            SongQueryManager.updateFreePlayStrategy(song)
                        }
                        return filePath
                    } else {
                        QLog.logDebug(TAG, "onHandleUrl, local song change quality")
                    }
                }
            } else {
                // Online playback with the APK closed is refused for songs the proxy reports as
                // Dolby.
                val ret = specialNeedProxy?.isDolbySong(songInfomation.toSongInfoViaPlayer()) == true
                if (ret) {
                    QLog.logDebug(TAG, "onHandleUrl, APK disable online play!")
                    return null
                }
            }
        }

        // Read as song == null || (isPreload && !canPlay). A non-preload request proceeds even
        // when canPlay is false.
        if (song == null || isPreload && !song.canPlay()) {
            MLog.i(
                TAG, "onHandleUrl canPlay = " + (song?.canPlay()?.toString()
                    ?: null) + ", and return null"
            )
            return null
        }

        // Marked for encryption before any URL below is returned.
        songInfomation.needEncrypt = true
        val songDataInfo = AudioConfig.getOnlineMusicInfo(song)
        val playQuality = songDataInfo.rateValue

        // 记录调度的码率
        if (!isPreload) {
            MusicPlayerHelper.getInstance().setPlayQuality(playQuality)
        }

        // Local playback returns originUrl unchanged and starts no song query.
        if (isReallyLocal) {
            if (song.isFreeLimit) {
                SongQueryManager.updateFreePlayStrategy(song)
            }
            QLog.logDebug(TAG, "onHandleUrl, isPlayLocal local path: $originUrl")
        } else {
            playUrl = songDataInfo.urlValue
            // Passes -1 as the quality, unlike onLowdownQuality, which passes an explicit level.
            SongQueryManager.startSongQuery(song, playUrl, -1, isPreload)

            QLog.logDebug(
                TAG, "onHandleUrl: name:" + song.songName
                        + " return:" + songDataInfo
            )
        }
        return playUrl
    }

    /**
     * Returns true for every input, including null.
     */
    override fun needEncrypt(songInfomation: SongInfomation?): Boolean {
        return true
    }

    /**
     * Looks up the song by id and drops its cached URL from SongUrlManager, then lets the parent
     * clear its own state.
     */
    override fun invalidateUrlCache(songId: Long) {
        // 清理缓存
        SongUrlManager
            .removeCache(MusicPlayerHelper.getInstance().getSongInfoUseSongId(songId))
        super.invalidateUrlCache(songId)
    }

    /**
     * A null or empty failedUrl is replaced with the manager's HTTPS DNS value. The manager's
     * result is returned unchanged.
     */
    override fun changeCdn(failedUrl: String?, httpStatus: Int): Int {
        QLog.logError(TAG, "[changeCdn], failedUrl: $failedUrl, httpStatus: $httpStatus")
        val cdnManager: AudioCdnManager = AudioCdnManager.instance
        return if (failedUrl.isNullOrEmpty()) {
            cdnManager.changeCdn(cdnManager.getHttpsDns(), httpStatus)
        } else {
            cdnManager.changeCdn(failedUrl, httpStatus)
        }
    }

    override fun onHandleSongBitRate(songInfomation: SongInfomation?): Int {
        val songInfo = MusicPlayerHelper.getInstance().toSongInfo(songInfomation)
        // Falls back to 96 when the song cannot be converted.
        return if (songInfo != null)
            AudioConfig.getOnlineMusicInfo(songInfo).rateValue
        else 96
    }

    override fun onHandleSongBitRateSize(songInfomation: SongInfomation?, quality: Int): Long {
        val songInfo = MusicPlayerHelper.getInstance().toSongInfo(songInfomation)
        // Returns 0 when the song cannot be converted, rather than querying AudioConfig.
        if (songInfo == null) {
            MLog.i(TAG, "onHandleSongBitRateSize error songInfo == null")
            return 0
        }
        return AudioConfig.getSongSize(songInfo, quality)
    }

    companion object {
        private const val TAG = "HandleUrlInterfaceProxyImpl"
    }
}
