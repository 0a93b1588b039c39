package com.tencent.qqmusicsdk.player.playermanager.p2p

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusiccommon.util.parser.GsonHelper
import com.tencent.qqmusicplayerprocess.util.MMKVSP
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs

/**
 * Whether and how songs stream through P2P. The switches and tuning values come from the server
 * config (updateP2PConfigFromServer); without it P2P stays off. Play errors and repeated second
 * buffering close P2P for the rest of the process.
 */
object AudioStreamP2PController {

    private const val TAG = "AudioStreamP2PController"
    private const val KEY_MAX_STORAGE_MB = "p2p_max_storage_size_mb"
    private const val KEY_UPLOAD_FORBIDDEN_TIME = "p2p_upload_forbidden_time"
    private const val DAY_MS = 24 * 60 * 60 * 1000L

    @Volatile
    var applicationConfig: P2PApplicationConfigJson? = null
        private set

    @Volatile
    private var uploadConfig: P2PUploadConfigJson? = null

    @Volatile
    private var p2pEnabled = true

    @Volatile
    private var closedType: CloseP2PType? = null

    @Volatile
    private var secondBufferCount = 0

    @Volatile
    private var firstPieceLoadMs = -1L

    private var forcedDownloaderType: QMP2PDownloaderType? = null

    /** Set when the app, not the default, chose the cache size. */
    @JvmField
    @Volatile
    var isMaxSizeSetByApp = false

    /** Storage the P2P cache may use, in bytes. */
    @JvmField
    @Volatile
    var maxStorageSize: Long = 1024L * 1024 * 1024

    @JvmField
    @Volatile
    var preloadHttpDownloadSecond: Int = 0

    @JvmField
    @Volatile
    var preloadP2PDownloadSecond: Int = 0

    @JvmStatic
    fun updateP2PConfigFromServer(config4Application: String, config4Upload: String, bonusConfig: String?) {
        val app = GsonHelper.fromJson(config4Application, P2PApplicationConfigJson::class.java)
        val upload = GsonHelper.fromJson(config4Upload, P2PUploadConfigJson::class.java)
        MLog.info(TAG, "updateP2PConfigFromServer app=${app != null} upload=${upload != null} bonus=${bonusConfig != null}")
        applicationConfig = app
        uploadConfig = upload
        app?.let {
            if (!isMaxSizeSetByApp) {
                maxStorageSize = it.maxStorageSizeMB * 1024L * 1024L
            }
            val setting = preloadSetting(PreloadType.TYPE_NEXT)
            preloadHttpDownloadSecond = setting?.httpSecond ?: 0
            preloadP2PDownloadSecond = setting?.p2pSecond ?: 0
        }
    }

    /**
     * P2P is used when enabled, configured, not closed by errors, and this user falls in the
     * configured share (tail numbers or percent).
     */
    @JvmStatic
    fun canUseP2P(): Boolean {
        val config = applicationConfig ?: return false
        if (!p2pEnabled || closedType != null) {
            return false
        }
        return forcedDownloaderType != null || isUidInWhiteList(config.tailNumbers) || isUidMatchPercent(config.percent)
    }

    @JvmStatic
    fun isP2PEnabled(): Boolean = canUseP2P()

    @JvmStatic
    fun isP2PReady(): Boolean = canUseP2P() && AudioStreamP2PHelper.getQMP2PDownloader()?.isInited() == true

    @JvmStatic
    fun setP2PEnabled(enabled: Boolean) {
        MLog.info(TAG, "setP2PEnabled $enabled")
        p2pEnabled = enabled
    }

    @JvmStatic
    fun closeP2PFromPlay(type: CloseP2PType) {
        MLog.info(TAG, "closeP2PFromPlay $type")
        closedType = type
    }

    /**
     * A decode error of a P2P play closes P2P once the configured error threshold is reached.
     */
    @JvmStatic
    fun onP2PPlayDecodeError(type: Int) {
        MLog.info(TAG, "onP2PPlayDecodeError $type")
        closeP2PFromPlay(CloseP2PType.TYPE_PLAY_ERROR)
    }

    /**
     * Counts second buffering of P2P plays; past the configured threshold P2P is closed.
     */
    @JvmStatic
    fun encounterSecondBuffer() {
        secondBufferCount++
        val thr = applicationConfig?.p2pPlayErrorThr ?: -1
        if (thr in 1..secondBufferCount) {
            closeP2PFromPlay(CloseP2PType.TYPE_SECOND_BUFFER)
        }
    }

    @JvmStatic
    fun markFirstPieceLoadEnd(timeSpent: Long) {
        firstPieceLoadMs = timeSpent
        val limit = applicationConfig?.firstPieceWaitThreshold ?: return
        if (limit in 1..timeSpent) {
            closeP2PFromPlay(CloseP2PType.TYPE_FIRST_PIECE_TIMEOUT)
        }
    }

    @JvmStatic
    fun setForceP2pDownloadProxyType(type: QMP2PDownloaderType) {
        forcedDownloaderType = type
    }

    @JvmStatic
    fun getDownloaderType(): QMP2PDownloaderType = forcedDownloaderType ?: QMP2PDownloaderType.TP2P

    @JvmStatic
    fun getP2PDownloaderType(): QMP2PDownloaderType = getDownloaderType()

    @JvmStatic
    fun isBitrateBanP2P(bitrate: Int): Boolean = applicationConfig?.bitrateP2PBanList?.contains(bitrate) == true

    @JvmStatic
    fun setMaxSizeSetByApp(fromApp: Boolean) {
        isMaxSizeSetByApp = fromApp
    }

    @JvmStatic
    fun setStorageSizeMB(sizeMB: Int) {
        maxStorageSize = sizeMB * 1024L * 1024L
        MMKVSP.putInt(KEY_MAX_STORAGE_MB, sizeMB)
    }

    /**
     * Stored cache size (MB) of the P2P engine; the config's size when none was stored.
     */
    @JvmStatic
    fun getMaxStorageSizeMBFromSP(): Long {
        val default = applicationConfig?.maxStorageSizeMB ?: (maxStorageSize / 1024 / 1024).toInt()
        return MMKVSP.getInt(KEY_MAX_STORAGE_MB, default).toLong()
    }

    @JvmStatic
    fun getAppInfoJsonString(): String = GsonHelper.toJson(applicationConfig?.tp2pConfig ?: TP2PConfig())

    private fun tp2p(): TP2PConfig = applicationConfig?.tp2pConfig ?: TP2PConfig()

    @JvmStatic
    fun getP2PMaxConcurrentCount(): Int = tp2p().emergencyTimeMax

    @JvmStatic
    fun getP2PMaxBufferCount(): Int = tp2p().safePlayTimeMax

    @JvmStatic
    fun isAlwaysEnabled(): Boolean = tp2p().enableBufferSizeLimit

    @JvmStatic
    fun getTaskTimeoutMs(): Int = tp2p().taskTimeoutMs

    @JvmStatic
    fun getTaskTimeout(): Int = getTaskTimeoutMs()

    @JvmStatic
    fun getP2PTimeoutMs(): Long = tp2p().p2pTimeoutMs

    @JvmStatic
    fun getP2PMinBufferMs(): Int = tp2p().minBufferMs

    @JvmStatic
    fun getP2PBlockTimeoutMs(): Int = tp2p().blockTimeoutMs

    /** Base download speed limit (KB/s) of offline downloads through P2P. */
    @JvmStatic
    fun getP2PSecondBufferThreshold(): Int = applicationConfig?.offlineDownloadLimitSpeedBase ?: 0

    /** Interval at which the download speed limit is adjusted. */
    @JvmStatic
    fun getP2PMaxRetries(): Int = applicationConfig?.offlineDownloadSpeedAdjustInterval ?: 0

    /** Milliseconds of audio the first piece holds. */
    @JvmStatic
    fun getP2PMaxRetryThreshold(): Int = tp2p().firstPieceMs

    @JvmStatic
    fun isP2PFirstPieceEnabled(): Boolean = tp2p().firstPieceEnabled

    /** Read timeout (ms) of a P2P play request. */
    @JvmStatic
    fun getP2PMinRetryCount(): Int = (applicationConfig?.secondBufferWaitSecond ?: 0) * 1000

    /** How long a play waits for the P2P cache before it starts (ms). */
    @JvmStatic
    fun getPreloadWaitMs(): Int = (applicationConfig?.compP2PCacheStartPlaySecond ?: 0) * 1000

    @JvmStatic
    fun getSecondBufferWaitSecond(): Int = applicationConfig?.secondBufferWaitSecond ?: 5

    @JvmStatic
    fun getMaxSecondBufferTime(): Int? = applicationConfig?.maxSecondBufferTime?.takeIf { it > 0 }

    @JvmStatic
    fun getMaxConcurrentTasks(): Int = applicationConfig?.logLevel ?: 6

    @JvmStatic
    fun isP2PAutoDownloadEnabled(): Boolean = canUseP2P() && applicationConfig?.enableP2POfflineSongDownload == true

    @JvmStatic
    fun isPreloadForced(): Boolean = applicationConfig?.preloadNextNextSong == true

    @JvmStatic
    fun getPreloadHttpDownloadSecond(): Int = preloadHttpDownloadSecond

    @JvmStatic
    fun getPreloadP2PDownloadSecond(): Int = preloadP2PDownloadSecond

    private fun isWifi(): Boolean {
        val cm = UtilContext.getApp()?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }

    private fun preloadSetting(type: PreloadType): PreloadTimeSetting? {
        val config = applicationConfig ?: return null
        val list = if (isWifi()) config.preloadTimeSettingsWifi else config.preloadTimeSettingsNotWifi
        return list.firstOrNull { it.preloadType == type.name }
    }

    @JvmStatic
    fun getPreloadTimeoutMs(type: PreloadType): Long = preloadSetting(type)?.timeoutMs ?: 0L

    /**
     * Seconds of audio a P2P play buffers: the configured buffer time, plus the extra seconds
     * after a second buffering.
     */
    @JvmStatic
    fun calculatePlayBufferTime(playArgs: PlayArgs): Int {
        val setting = tp2p().playBufferTime.firstOrNull() ?: return 0
        val extra = if (secondBufferCount > 0) setting.secondBufferAddSecond else 0
        return setting.bufferTimeSecond + extra
    }

    /**
     * Offline download speed limit (KB/s) for bitrate: full rate, half, none (0) or the
     * configured average.
     */
    @JvmStatic
    fun getDownloadSpeedLimit(bitrate: Int, type: DownloadSpeedLimitType): Int {
        val byteRateKB = bitrate / 8
        return when (type) {
            DownloadSpeedLimitType.NO_LIMIT -> 0
            DownloadSpeedLimitType.FULL -> byteRateKB
            DownloadSpeedLimitType.HALF -> byteRateKB / 2
            DownloadSpeedLimitType.AUTO_AVG -> maxOf(getP2PSecondBufferThreshold(), byteRateKB)
        }
    }

    // ---- upload (sharing cached data with peers) ----

    @JvmStatic
    fun isUploadEnabled(): Boolean {
        val config = uploadConfig ?: return false
        return canUseP2P() && isUidInWhiteList(config.tailNumbers)
    }

    /** Upload only while the screen is off. */
    @JvmStatic
    fun isUploadFlagA(): Boolean = uploadConfig?.isNeedBlackScreen == true

    /** Upload only while charging. */
    @JvmStatic
    fun isUploadFlagB(): Boolean = uploadConfig?.isNeedCharging == true

    /** Upload only while a song plays. */
    @JvmStatic
    fun isUploadFlagC(): Boolean = uploadConfig?.isNeedPlaySong == true

    @JvmStatic
    fun getUploadMinRate(): Int = uploadConfig?.batteryPowerThr ?: 20

    @JvmStatic
    fun getUploadIntervalMs(): Long = (uploadConfig?.stateChangeResponseDelaySecond ?: 10) * 1000L

    /**
     * Uploading stays forbidden for the configured number of days after it was last forbidden.
     */
    @JvmStatic
    fun isUploadForbidden(): Boolean {
        val days = uploadConfig?.uploadIntervalDays ?: 0
        if (days <= 0) {
            return false
        }
        val last = MMKVSP.getLong(KEY_UPLOAD_FORBIDDEN_TIME, 0L)
        return last > 0 && System.currentTimeMillis() - last < days * DAY_MS
    }

    @JvmStatic
    fun updateUploadForbiddenTime() {
        MMKVSP.putLong(KEY_UPLOAD_FORBIDDEN_TIME, System.currentTimeMillis())
    }
}
