/*
 * Provides a lazily created, process-wide P2P downloader for audio and decides when that
 * downloader may upload. The first call to getQMP2PDownloader builds and initializes the
 * downloader under a lock, sets its audio cache limit, and registers network, battery, charger and
 * playback listeners. Those listeners and setScreenOn never touch upload state directly: they post
 * a single MSG_UPDATE to a background handler, which runs updateP2PUploadStatus. That method
 * re-checks every upload condition and sends an upload on or off event to the downloader only when
 * the result flips. The cache lookup helpers all route through getQMP2PDownloader and return empty
 * or default values when initialization failed.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log

import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy
import com.tencent.config.FileConfig
import com.tencent.qqmusic.common.QQMusicConfig
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.GsonUtils
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.mediaplayer.upstream.AudioStreamP2PConfig
import com.tencent.qqmusic.module.common.Global
import com.tencent.qqmusic.module.common.network.NetworkChangeInterface
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.util.ApnManager
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import com.tencent.qqmusicplayerprocess.service.PlayEventListener
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.network.NetworkChecker
import com.tencent.qqmusicsdk.player.playermanager.AudioFirstPieceManager
import com.tencent.qqmusicsdk.player.playermanager.AudioUrlHelper
import com.tencent.qqmusicsdk.player.playermanager.EncryptFileUtil
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs
import com.tencent.qqmusicsdk.player.playlist.PlayEventListenerBridge
import com.tencent.qqmusicsdk.player.playlist.PlayListManager
import com.tencent.qqmusicsdk.protocol.PlayStateHelper
import com.tencent.qqmusicsdk.protocol.SongInfomation
import com.tencent.qqmusicsdk.threadcache.HandlerThreadFactory
import com.tencent.qqmusicsdk.utils.BroadcastUtils

import kotlin.math.abs
import kotlin.math.max

/**
 * Singleton state is shared between callers on any thread and the upload handler thread; only
 * downloader, logLevel, temporaryLogEnabled and initFailed are volatile.
 */
@SuppressLint("MissingPermission")
object AudioStreamP2PHelper {

    private const val TAG = "AudioStreamP2PHelper"

    /**
     * 设置面板中设置的缓存空间大小的key
     */
    const val CACHE_SETTING_KEY = "KEY_MUSIC_CACHE_SETTING"
    /**
     * 默认缓存空间
     */
    const val DEFAULT_CACHE_SIZE = 1048576L

    /**
     * The only message code the upload handler reacts to; postUploadCheck clears pending copies of
     * it so at most one check is queued.
     */
    private const val MSG_UPDATE = 1

    /**
     * Guards the second null check in getQMP2PDownloader so only one thread builds and initializes
     * the downloader.
     */
    private val lock = Object()

    @Volatile
    private var downloader: IQMP2PDownloader? = null

    /**
     * Threshold compared against android.util.Log priorities in isLevelEnabled; with the default 6
     * (Log.ERROR) only error output passes unless temporary logging is on.
     */
    @Volatile
    private var logLevel = 6
    @Volatile
    private var temporaryLogEnabled: Boolean = false

    /**
     * Sticky: once set by a nonzero init result, nothing here clears it, so every later
     * getQMP2PDownloader call returns null.
     */
    @Volatile
    private var initFailed = false

    /**
     * Replaceable mapping from song, quality and encryption flag to the key used for all cache
     * lookups; it prefers songMediaMid over songMid and yields an empty string when AudioUrlHelper
     * returns null.
     */
    var songUrlFactory: Function3<SongInfomation, Int, Boolean, String> =
        { songInfo, quality, ekeyEncrypt ->
            AudioUrlHelper.buildFileName(songInfo.songMediaMid ?: songInfo.songMid, quality, ekeyEncrypt) ?: ""
        }
    /**
     * Audio cache limit in kilobytes, as passed to setFileSize; it stays 0 until the downloader is
     * initialized or setCacheSize is called.
     */
    private var cacheSizeKb: Long = 0

    /**
     * Last battery percentage acted on; -1 means no reading yet, so updateP2PUploadStatus fetches
     * one and the first battery broadcast of at least 2% always triggers a check.
     */
    private var batteryPowerLevel = -1
    private var screenOn: Boolean = true
    /**
     * Last upload state sent to the downloader; compared in updateP2PUploadStatus so events are
     * posted only on changes.
     */
    private var p2pUploadOpen = false

    /**
     * Created once in registerChanges; while it is null, postUploadCheck does nothing.
     */
    private var uploadHandler: P2PUploadHandler? = null

    /**
     * Converts bytes to kilobytes with integer division, e.g. 1048576 becomes 1024, and forwards
     * it only if the downloader already exists; otherwise the value is overwritten during
     * initialization.
     */
    fun setCacheSize(sizeByte: Long) {
        cacheSizeKb = sizeByte / 1024
        downloader?.setFileSize(TP2PCacheTag.TAG_AUDIO.cacheTag, cacheSizeKb)
    }

    fun setTemporaryLogEnabled(enabled: Boolean) {
        MLog.debug(TAG, "set temporaryEnableP2PLog to $enabled")
        temporaryLogEnabled = enabled
    }

    fun isTemporaryLogEnabled(): Boolean {
        return temporaryLogEnabled
    }

    /**
     * Double-checked lazy initialization: the unlocked read of the volatile field keeps later
     * calls cheap, and the locked re-check stops two threads from initializing twice.
     */
    fun getQMP2PDownloader(): IQMP2PDownloader? {
            if (initFailed) {
                MLog.debug(TAG, "getQMP2PDownloader return null because init p2p fail!")
                return null
            }
            if (downloader == null) {
                synchronized(lock) {
                    if (downloader == null) {
                        AudioStreamP2PConfig.removeOrgCacheDir()
                        AudioStreamP2PConfig.removeOrgDataDir()
                        // The log listener is installed before init so messages produced during
                        // init are already filtered by isLevelEnabled.
                        val qmP2PDownloader = QMP2PDownloaderFactory.getInstance(AudioStreamP2PConfig.getConfigId())
                        val downloaderType = qmP2PDownloader.downloaderType
                        qmP2PDownloader.setLogListener(object : IQMP2PLogListener {
                            override fun warn(tag: String?, content: String?) {
                                if (this@AudioStreamP2PHelper.isLevelEnabled(Log.WARN)) {
                                    MLog.warn(tag, content)
                                }
                            }

                            override fun verbose(tag: String?, content: String?) {
                                // Verbose messages are gated on the DEBUG priority, the same as
                                // debug messages.
                                if (this@AudioStreamP2PHelper.isLevelEnabled(Log.DEBUG)) {
                                    MLog.verbose(tag, content)
                                }
                            }

                            override fun error(tag: String?, content: String?) {
                                if (this@AudioStreamP2PHelper.isLevelEnabled(Log.ERROR)) {
                                    MLog.error(tag, content)
                                }
                            }

                            override fun info(tag: String?, content: String?) {
                                if (this@AudioStreamP2PHelper.isLevelEnabled(Log.INFO)) {
                                    MLog.info(tag, content)
                                }
                            }

                            override fun debug(tag: String?, content: String?) {
                                if (this@AudioStreamP2PHelper.isLevelEnabled(Log.DEBUG)) {
                                    MLog.debug(tag, content)
                                }
                            }
                        })
                        val ret = qmP2PDownloader.init(
                            UtilContext.getApplicationContext(),
                            AudioStreamP2PConfig.createInitParam(downloaderType)
                        )
                        // Any nonzero return is a failure; P2P is then closed for playback and the
                        // method returns before caching the instance or registering listeners.
                        initFailed = ret != 0
                        if (initFailed) {
                            MLog.error(TAG, "p2pDownloader init failed, ret = $ret")
                            AudioStreamP2PController.closeP2PFromPlay(CloseP2PType.TYPE_P2P_INIT_FAIL)
                            QQMusicConfig.onP2PInitFail()
                            return null
                        }
                        MLog.info(TAG, "getQMP2PDownloader [P2P 标记位] 使用新P2P库 走的是: ${if (downloaderType == QMP2PDownloaderType.TP2P) "自研TP2P" else "复用DataTransport"}")

                        // A positive stored value, in megabytes, is converted to KB. Only zero or a
                        // negative value falls through to the remote setting and then the default.
                        cacheSizeKb = AudioStreamP2PController.getMaxStorageSizeMBFromSP() * 1024
                        // Example: a stored value of 500 MB gives 512000 KB and skips this block,
                        // while 0 leads to the remote setting.
                        if (cacheSizeKb <= 0) {
                            // 未配置P2P缓存空间时 读取用户设置 否则使用默认缓存空间
                            val sizeRaw = try {
                                // The default byte count is serialized to JSON so it can serve as
                                // the fallback value of the remote config getter.
                                GsonUtils.toJson(DEFAULT_CACHE_SIZE)
                            } catch (e: Exception) {
                                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/p2p/AudioStreamP2PHelper", "getQMP2PDownloader")
                                null
                            }
                            val cacheSizeStr = QQMusicConfigNew.getRemoteConfigGetter().invoke(CACHE_SETTING_KEY, false, sizeRaw, null) as String?
                            val cacheSize = try {
                                // A missing or unparsable remote value falls back to
                                // DEFAULT_CACHE_SIZE, so the limit becomes 1048576 / 1024 = 1024
                                // KB.
                                GsonUtils.fromJson(cacheSizeStr, Long::class.javaObjectType)
                            } catch (e: Exception) {
                                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/p2p/AudioStreamP2PHelper", "getQMP2PDownloader")
                                null
                            } ?: DEFAULT_CACHE_SIZE
                            cacheSizeKb = cacheSize / 1024
                        }
                        qmP2PDownloader.setFileSize(TP2PCacheTag.TAG_AUDIO.cacheTag, cacheSizeKb)

                        qmP2PDownloader.getTaskIdByUrl(AudioStreamP2PConfig.getDataDir())
                        // Merging the external cache is only possible on the QMTP2PDownloader
                        // implementation and only when the first-piece feature is enabled.
                        if (qmP2PDownloader is QMTP2PDownloader && AudioStreamP2PController.isP2PFirstPieceEnabled()) {
                            qmP2PDownloader.mergeExternalCache(TP2PCacheTag.TAG_AUDIO.cacheTag, AudioStreamP2PConfig.getDpFilePath())
                        }
                        // The instance is published only after the cache size is set, so other
                        // threads never see a downloader that is half configured.
                        this@AudioStreamP2PHelper.downloader = qmP2PDownloader
                        MLog.info(TAG, "getQMP2PDownloader audioStreamP2PDownloader = ${this@AudioStreamP2PHelper.downloader}")
                    }
                }
                // Runs after the lock is released, each time a caller found downloader null on
                // entry; the uploadHandler null check inside stops repeated registration.
                registerChanges()
            }
            return downloader
        }

    /**
     * A level passes when it is at or above logLevel, e.g. with logLevel 6 a WARN (5) message is
     * dropped and an ERROR (6) message is logged; the temporary flag lets everything through.
     */
    private fun isLevelEnabled(level: Int): Boolean {
        return logLevel <= level || temporaryLogEnabled
    }

    fun updateLogLevel() {
        logLevel = AudioStreamP2PController.getMaxConcurrentTasks()
        MLog.info(TAG, "updateLogLevel logLevel = $logLevel")
    }

    /**
     * When the bundle has no uri the quality is fixed at 48; otherwise the bundle bitrate is used,
     * so the resulting key matches the one used by isFileCached.
     */
    fun getFileUrl(playArgs: PlayArgs): String {
        val songBitrate = playArgs.bundle.getInt("bitrate")
        val songFilePath = playArgs.bundle.getString("uri")
        val quality = if (TextUtils.isEmpty(songFilePath)) {
            48
        } else {
            songBitrate
        }
        val ekeyEncrypt = playArgs.bundle.getBoolean("ekeyEncrypt", false)
        return buildSongUrl(playArgs.songInfo, quality, ekeyEncrypt)
    }

    fun buildSongUrl(songInfo: SongInfomation, quality: Int, ekeyEncrypt: Boolean): String {
        return songUrlFactory(songInfo, quality, ekeyEncrypt)
    }

    fun isFileCached(songInfo: SongInfomation, quality: Int, ekeyEncrypt: Boolean): Boolean {
        return isFileCached(buildSongUrl(songInfo, quality, ekeyEncrypt))
    }

    fun getCachedPath(fileUrl: String): String {
        return getLocalFilePath(fileUrl)
    }

    fun getCacheSize(): Long {
        return cacheSizeKb
    }

    /**
     * Returns 0 (no limit) unless the flag is set and a positive buffer time is given. Otherwise
     * it takes the larger of file size plus 8 KB and bitrate×125×seconds. For example, with
     * bitrate 128, 30 seconds and a 3,000,000-byte file, the result is max(3,008,192, 480,000) =
     * 3,008,192.
     */
    fun getBufferSizeLimit(playArgs: PlayArgs, fileTotalSize: Long): Long {
        val enableSizeLimit = playArgs.bundle.getBoolean("P2P_ENABLE_BUFFER_SIZE_LIMIT", false)
        val quality = playArgs.bundle.getInt("bitrate")
        val secondTotal = playArgs.bundle.getInt("P2P_PLAY_BUFFER_TIME_SECOND", 0) // 只计算到秒
        if (enableSizeLimit && secondTotal > 0) {
            return max(fileTotalSize + (8 shl 10), // 预留8KB
                (AudioFirstPieceManager.getBitrate(quality, playArgs.songInfo) * 125 * secondTotal).toLong()
            )
        }
        return 0
    }

    /**
     * Initializes the downloader on demand; returns an empty string when it is unavailable or has
     * no path.
     */
    fun getLocalFilePath(fileUrl: String): String {
        val filePath = getQMP2PDownloader()?.getCachePath(fileUrl)
        if (filePath != null) {
            return filePath
        }
        return ""
    }

    fun isFileCached(fileUrl: String): Boolean {
        return getQMP2PDownloader()?.isFileCached(fileUrl) ?: false
    }

    fun hasCache(fileUrl: String): Boolean {
        return getQMP2PDownloader()?.hasCache(fileUrl) ?: false
    }

    /**
     * -1 signals that the downloader is unavailable, as distinct from an empty cache.
     */
    fun getTotalCacheSize(): Long {
        return getQMP2PDownloader()?.getCacheSizeByTag(TP2PCacheTag.TAG_AUDIO) ?: -1L
    }

    fun getFileSize(url: String): Long {
        return getQMP2PDownloader()?.getCacheSize(url) ?: 0
    }

    /**
     * Reads the field directly rather than calling getQMP2PDownloader, so it returns an empty
     * string before initialization and for any downloader that is not a QMTP2PDownloader.
     */
    fun getFileInfo(url: String?): String {
        if (url.isNullOrEmpty()) {
            return ""
        }
        return (downloader as? QMTP2PDownloader)?.getResInfo(url) ?: ""
    }

    fun clearP2PCache() {
        val result = getQMP2PDownloader()?.clearCache()
        MLog.info(TAG, "clearP2PCache result = $result")
    }

    fun clearP2PCache(fileUrl: String): Int? {
        MLog.info(TAG, "removeFile fileId = $fileUrl")
        return getQMP2PDownloader()?.clearCacheByUrl(fileUrl, QMP2PClearMode.MODE_MEMORY_STORAGE)
    }

    /**
     * A cached encrypted file counts as usable only when a non-empty ekey is also stored for that
     * URL; an unencrypted file needs only the cache hit.
     */
    fun hasCachedFile(fileUrl: String): Boolean {
        val needEkey = FileConfig.isEncryptedMusicFile(fileUrl) || EncryptFileUtil.isEncrypted(fileUrl)
        return isFileCached(fileUrl) && (!needEkey || !AudioStreamP2PCacheManager.getP2PCacheEKey(fileUrl).isNullOrEmpty())
    }


    /**
     * 当网络发生变化，如果有缓存任务，则需要暂停或者恢复
     */
    private val networkChangeCallback = object : NetworkChangeInterface {
        // Besides posting network events when auto download is enabled, this path asks for an
        // immediate upload check.
        override fun onNetworkConnected() {
            MLog.info(TAG, "registerNetworkChange onConnectMobile")
            if (AudioStreamP2PController.isP2PAutoDownloadEnabled()) {
                downloader?.postEvent(QMP2PEvent.EVENT_NETWORK_ON)
                downloader?.postEvent(QMP2PEvent.EVENT_NETWORK_ISWIFIOFF)
            }
            triggerUploadNow()
        }

        // Posts the WiFi-on events when auto download is enabled; upload re-evaluation is deferred
        // by the configured interval.
        override fun onNetworkDisconnected() {
            MLog.info(TAG, "registerNetworkChange onConnectWiFi")
            if (AudioStreamP2PController.isP2PAutoDownloadEnabled()) {
                downloader?.postEvent(QMP2PEvent.EVENT_NETWORK_ON)
                downloader?.postEvent(QMP2PEvent.EVENT_NETWORK_ISWIFION)
            }
            postUploadCheck(AudioStreamP2PController.getUploadIntervalMs())
        }

        // Posts network-off events when auto download is enabled and schedules no upload check.
        override fun onNetworkChanged() {
            MLog.info(TAG, "registerNetworkChange onDisconnect")
            if (AudioStreamP2PController.isP2PAutoDownloadEnabled()) {
                downloader?.postEvent(QMP2PEvent.EVENT_NETWORK_OFF)
                downloader?.postEvent(QMP2PEvent.EVENT_NETWORK_ISWIFIOFF)
            }
        }
    }

    private val playlistListener = object : PlayEventListener {
        override fun notifyStateChanged(state: Int) {
            // State 5 forces an immediate check; any other state schedules a delayed one,
            // replacing whatever check was pending.
            if (state == 5) {
                triggerUploadNow()
            } else {
                postUploadCheck(AudioStreamP2PController.getUploadIntervalMs())
            }
        }
    }

    /**
     * ACTION_POWER_CONNECTED / ACTION_POWER_DISCONNECTED：充电器连接状态变化
     * ACTION_BATTERY_CHANGED：电量变化超过3%时重新检查上传状态
     */
    private val batteryInfoReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val action = intent.action
            if (Intent.ACTION_POWER_CONNECTED == action) {
                postUploadCheck(AudioStreamP2PController.getUploadIntervalMs())
            } else if (Intent.ACTION_POWER_DISCONNECTED == action) {
                triggerUploadNow()
            } else if (Intent.ACTION_BATTERY_CHANGED == action) {
                // Computes a percentage, e.g. level 45 at scale 50 gives 90; only a change of 3
                // points or more since the last stored value is acted on.
                val level = intent.getIntExtra("level", 0)
                val scale = intent.getIntExtra("scale", 100)
                val batteryPowerLevel = AudioStreamP2PHelper.batteryPowerLevel
                val batteryPowerLevelTmp = level * 100 / scale
                if (abs(batteryPowerLevel - batteryPowerLevelTmp) >= 3) {
                    MLog.info(TAG, "registerBatteryInfo batteryPowerLevel = $batteryPowerLevel batteryPowerLevelTmp = $batteryPowerLevelTmp")
                    AudioStreamP2PHelper.batteryPowerLevel = batteryPowerLevelTmp
                    triggerUploadNow()
                }
            }
        }
    }


    // 注册所有的状态更新监听
    private fun registerChanges() {
        // Listeners are tied to a live downloader and are only needed when uploading is enabled.
        if (downloader == null) return // downloader都还没初始化
        if (!AudioStreamP2PController.isUploadEnabled()) {
            MLog.info(TAG, "registerChanges not need for upload is disabled")
            return
        }
        // Because uploadHandler is created first, later calls skip the whole block and never
        // register receivers twice.
        if (uploadHandler == null) {
            // 需要新建一个消息循环系统
            uploadHandler = P2PUploadHandler(HandlerThreadFactory.getThread("BackGround_HandlerThread").looper)
            ApnManager.addNetworkChangeListener(networkChangeCallback)
            // Replays the current network state through the callback. A special network takes the
            // delayed-check path, any other available network takes the immediate-check path, and
            // no network posts the off events.
            if (NetworkChecker.isNetworkAvailable()) {
                if (ApnManager.isSpecialNetwork()) {
                    networkChangeCallback.onNetworkDisconnected()
                } else {
                    networkChangeCallback.onNetworkConnected()
                }
            } else {
                networkChangeCallback.onNetworkChanged()
            }

            val batteryInfoReceiverFilter = IntentFilter()
            PrivacyAdditionalProxy.addAction(batteryInfoReceiverFilter, Intent.ACTION_BATTERY_CHANGED)
            PrivacyAdditionalProxy.addAction(batteryInfoReceiverFilter, Intent.ACTION_POWER_CONNECTED)
            PrivacyAdditionalProxy.addAction(batteryInfoReceiverFilter, Intent.ACTION_POWER_DISCONNECTED)
            BroadcastUtils.registerSystemReceiver(
                QQPlayerServiceNew.getContext(),
                batteryInfoReceiver,
                batteryInfoReceiverFilter,
                2,
            )
            // With this listener registered, playback state changes also feed the upload checks.
            PlayEventListenerBridge.addPlayEventListener(playlistListener)
        }
    }

    // 当前电量百分比
    private fun getCurPowerLevel(): Int {
        // Any failure while reading the battery intent gives 0%, which fails the minimum-level
        // check in updateP2PUploadStatus.
        val batteryIntent = try {
            BatteryManager.getBatteryIntent()
        } catch (ex: Throwable) {
            MethodCallLogger.logException(ex, "com/tencent/qqmusicsdk/player/playermanager/p2p/AudioStreamP2PHelper", "getCurPowerLevel")
            MLog.errorThrowable("BatteryManager", "[getCurPowerLevel] catch exception", ex)
            null
        }
        return if (batteryIntent != null) {
            val level = batteryIntent.getIntExtra("level", 0)
            val batteryScale = batteryIntent.getIntExtra("scale", 100)
            level * 100 / batteryScale
        } else 0
    }

    /**
     * 查询条件要等条件都能够满足了才能开启上传
     */
    private fun isP2PUploadOpen() = p2pUploadOpen

    /**
     * 查询条件一旦不满足 就关闭上传
     * 1. 是否允许上传
     * 2. 当前电量是否允许上传
     * 3. 是否符合开启条件
     */
    @SuppressLint("NewApi")
    private fun updateP2PUploadStatus() {
        if (downloader == null) return // downloader都还没初始化
        val isOpenP2PUploadTmp: Boolean = if (!AudioStreamP2PController.isUploadEnabled()) {
            false
        } else if (AudioStreamP2PController.isUploadFlagB() && !BatteryManager.getInstance().isCharging) {
            // 必须为充电状态才能触发上传
            MLog.info(TAG, "updateP2PUploadStatus not charging, close upload!")
            false
        } else if (AudioStreamP2PController.isUploadFlagA() && screenOn) {
            // 闲时上传
            MLog.info(TAG, "updateP2PUploadStatus screen on, close upload!")
            false
        } else if (!ApnManager.isSpecialNetwork()) {
            MLog.info(TAG, "updateP2PUploadStatus not wifi network, close upload!")
            // 非wifi环境禁止上传
            false
        } else if ((Global.getContext() ?: UtilContext.getApp()).getSystemService(Context.CONNECTIVITY_SERVICE)
                .let { (it as ConnectivityManager) }.isActiveNetworkMetered
        ) {
            MLog.info(TAG, "updateP2PUploadStatus metered network, close upload!")
            false
        } else if (AudioStreamP2PController.isUploadForbidden()) {
            MLog.info(TAG, "updateP2PUploadStatus in p2p upload interval!")
            // 在上传周期禁止上传
            false
        } else {
            // Used when no battery broadcast has stored a reading yet; after that, the receiver
            // keeps the value current.
            if (batteryPowerLevel == -1) {
                batteryPowerLevel = getCurPowerLevel()
            }
            if (batteryPowerLevel < AudioStreamP2PController.getUploadMinRate()) {
                MLog.info(TAG, "updateP2PUploadStatus battery power is low, close upload!")
                // 电量要满足需求才行
                false
            } else if (AudioStreamP2PController.isUploadFlagC() && !PlayStateHelper.isPlayingForUI(PlayListManager.getInstance(QQPlayerServiceNew.getContext()).getPlayState())) {
                // 要求当前正在播放歌曲才能上传
                MLog.info(TAG, "updateP2PUploadStatus is not playing!")
                false
            } else {
                true
            }
        }
        MLog.info(TAG, "updateP2PUploadStatus isOpenP2PUpload = $p2pUploadOpen isOpenP2PUploadTmp = $isOpenP2PUploadTmp")
        // An event is posted only on a transition, so repeated checks with the same result cost
        // nothing. Opening upload also records the forbidden time that isUploadForbidden checks
        // later.
        if (isP2PUploadOpen() != isOpenP2PUploadTmp) {
            p2pUploadOpen = isOpenP2PUploadTmp // 更新状态
            downloader?.postEvent(if (isP2PUploadOpen()) QMP2PEvent.EVENT_UPLOAD_ON else QMP2PEvent.EVENT_UPLOAD_OFF)
            if (isP2PUploadOpen()) {
                AudioStreamP2PController.updateUploadForbiddenTime()
            }
        }
    }


    fun resetUpload() {
        triggerUploadNow()
    }

    /**
     * Only an actual change of screen state does anything. Turning the screen on checks at once,
     * which can close upload under flag A; turning it off waits an interval before reopening.
     */
    fun setScreenOn(screenOn: Boolean) {
        if (this.screenOn != screenOn) {
            MLog.info(TAG, "setScreenStatus isScreenOn = ${this.screenOn} screenOn = $screenOn")
            this.screenOn = screenOn
            if (AudioStreamP2PController.canUseP2P()) {
                if (this.screenOn) {
                    triggerUploadNow()
                } else {
                    // 要看下是否达到规定时间或者进行主动的更新
                    // 需要周期性的检查一下
                    postUploadCheck(AudioStreamP2PController.getUploadIntervalMs())
                }
            }
        }
    }

    fun triggerUploadNow() {
        postUploadCheck(0)
    }

    // 规定周期之后需要检查一下
    private fun postUploadCheck(delayTime: Long) {
        uploadHandler?.removeMessages(MSG_UPDATE)
        val msgNew = uploadHandler?.obtainMessage(MSG_UPDATE)
        if (msgNew != null) {
            if (delayTime > 0) {
                uploadHandler?.sendMessageDelayed(msgNew, delayTime)
            } else {
                uploadHandler?.sendMessage(msgNew)
            }
        }
    }


    /**
     * Runs updateP2PUploadStatus on the looper it is given, so all upload decisions are made on
     * that one thread.
     */
    class P2PUploadHandler(looper: Looper) : android.os.Handler(looper) {

        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_UPDATE) {
                updateP2PUploadStatus()
            }
        }

    }

}
