/*
 * Answers the player process's main-process queries through an optional
 * IMainProcessProxyInterface. When the proxy is null or returns null, each member falls back to a
 * local default. Most getters return "" or 0 on fallback, while isOnline returns true and
 * getSongUrlFromCache and strongQQ consult a local store or login module. Event callbacks go to a
 * broadcast, MusicDataUploadHandler or LinkSongPlayManager instead. Several members ignore their
 * arguments and return fixed values.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.IBinder
import com.tencent.qqmusic.innovation.common.util.Util
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.player.IMainProcessProxyInterface
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.qplayer.baselib.lifecycle.AppLifeCycleManager
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.deviceid.DeviceInfoManager
import com.tencent.qqmusic.qplayer.core.player.datastore.EKeyDatabaseManager
import com.tencent.qqmusic.qplayer.core.player.toSongInfoViaPlayer
import com.tencent.qqmusic.qplayer.core.voiceplay.LinkSongPlayManager
import com.tencent.qqmusic.qplayer.report.MusicDataUploadHandler
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.sharedfileaccessor.SPBridge
import com.tencent.qqmusicplayerprocess.service.DefaultMainProcessInterfaceImpl
import com.tencent.qqmusicsdk.protocol.SessionInfo
import com.tencent.qqmusicsdk.protocol.SongInfomation
import com.tencent.qqmusicsdk.protocol.SongStatus
import com.tencent.qqmusicsdk.utils.BroadcastUtils

class MainProcessInterfaceImpl(
    private val processProxy: IMainProcessProxyInterface? = null
) : DefaultMainProcessInterfaceImpl() {
    companion object {
        private const val TAG = "MainProcessInterfaceImpl"
    }

    /**
     * Returns the proxy's device id, or "" when the proxy is null or returns null, so the result
     * is never null.
     */
    override fun getSongId(): String? = processProxy?.getDeviceId() ?: ""

    override fun handleIntent(intent: Intent?) {
        // A null intent is only logged; otherwise it is broadcast with the application context.
        intent ?: let {
            QLog.logInfo(TAG, "sendPlayerAction intent is null")
            return
        }
        BroadcastUtils.sendBroadcast(UtilContext.getContext(), intent)
    }

    /**
     * NoImplFoundException from the sound-effect API propagates to the caller, as declared.
     */
    @Throws(NoImplFoundException::class)
    override fun queryPlayerExtra(code: Int): Pair<Int, Bundle>? {
        return Global.getSoundEffectApi().getSoundEffectConfig(code)
    }

    override fun canPlayOffline(
        infomation: SongInfomation?,
        quality: String?,
        type: String?
    ): Boolean {
        return false
    }

    /**
     * Converts the song and overlays filePath and downloadBitRate from the source onto the result.
     * A null song still reaches the proxy, with a null song and an empty ekey.
     */
    override fun getSongCachePath(song: SongInfomation?, url: String?, songPlayCachePath: String): String? {
        val songInfo = song?.toSongInfoViaPlayer()?.apply {
            filePath = song.filePath
            downloadBitRate = song.downloadBitRate
        }
        val ekey = song?.ekey ?: ""
        return processProxy?.buildPlayUrl(songInfo, url, ekey, songPlayCachePath)
    }

    /**
     * isQQ chooses between a network upload and writing to a file. A null reportJson is sent as
     * "".
     */
    override fun onLoginStateChanged(isQQ: Boolean, reportJson: String?) {
        QLog.logDebug(TAG, "report now = $isQQ, reportJson = $reportJson")
        // 处理常规数据上报
        if (isQQ) {
            MusicDataUploadHandler.addDataToNetwork(reportJson.orEmpty())
        } else {
            MusicDataUploadHandler.addDataToFile(reportJson.orEmpty())
        }
    }

    /**
     * Uses the proxy's session validity when it is available; otherwise it compares the app
     * lifecycle state with 3.
     */
    override fun isPaused(): Boolean {
        return processProxy?.isSessionValid() ?: (AppLifeCycleManager.getState()
            .get() == 3
                )
    }

    /**
     * Falls back to the app id from Util when there is no proxy value.
     */
    override fun getNickName(): String? {
        return processProxy?.getAppId() ?: Util.getAppId(UtilContext.getContext())
    }

    override fun getOpenId(): String? {
        return processProxy?.getOpenId() ?: ""
    }

    override fun getUserName(): String? {
        return DeviceInfoManager.getQ36Value()
    }

    override fun getDeviceId(): String? {
        return processProxy?.getUserId() ?: ""
    }

    override fun getWeakQQ(): String? {
        return processProxy?.weakQQ ?: ""
    }

    /**
     * Returns the proxy's play-permission check result for the id list, or 0 without a proxy.
     */
    override fun addSongsToQueue(songIdList: MutableList<String>, type: Int): Int {
        return processProxy?.checkPlayPermission(songIdList, type) ?: 0
    }

    override fun getNetworkType(): Int {
        return processProxy?.getPlayerStatus() ?: 0
    }

    /**
     * Without a proxy this reports true.
     */
    override fun isOnline(): Boolean {
        return processProxy?.isLogin() ?: true
    }

    override fun isSongDownloaded(song: SongInfomation?): Boolean {
        return false;
    }

    override fun getEncryptedUrl(key: String?): String? {
        return null
    }

    override fun getSongUrlFromCache(filePath: String?): String? {
        // Tries the proxy's cookie first. When the proxy is null or returns null, it reads the
        // ekey stored for filePath and logs whether that value is empty. The value can be null.
        return processProxy?.getCookie(filePath) ?: let {
            val ekey = EKeyDatabaseManager.queryEKey(filePath)
            QLog.logError(TAG, "getEKeyFromLocalFile, ekey isEmpty: ${ekey.isNullOrEmpty()} filePath: ${filePath}")
            ekey
        }
    }

    /**
     * Returns null when either the proxy or its session info is null.
     */
    override fun getSession(): SessionInfo? {
        return processProxy?.getSessionInfo()?.toSessionInfo()
    }

    override fun getLoginType(): Int {
        return processProxy?.getLoginType() ?: 0
    }

    override fun getAuthToken(): String? {
        return processProxy?.getAuthToken() ?: ""
    }

    override fun getLanguage(): String {
        // Returns the strongQQ value, or an empty string when that is null.
        return strongQQ ?: ""
    }

    override val strongQQ: String? get() {
        // Prefers the proxy's open token, then the login module's user id. Any Throwable is logged
        // through MethodCallLogger and "" is returned, so getLanguage never receives an exception
        // from here.
        return processProxy?.getOpenToken() ?: try {
            Global.getLoginModuleApi().getUserId()
        } catch (e: Throwable) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/core/player/proxy/MainProcessInterfaceImpl",
                "getStrongQQ"
            )
            ""
        }
    }

    override fun checkFavorites(songIds: MutableList<String>?): BooleanArray? {
        return TODO("Not yet implemented")
    }

    override fun deleteNotification() {
    }

    override fun getAlbumCover(song: SongInfomation?, type: Int): Bitmap? {
        return null
    }

    override fun getBinder(): IBinder? {
        // Returns the binder held by the SPBridge singleton.
        return SPBridge.getInstance().getBinder()
    }

    override fun isVip(): Boolean {
        return processProxy?.isVip() ?: false
    }

    override fun isCacheEnabled(): Boolean {
        return false
    }

    override fun getCacheSize(): Long {
        // Returns the proxy's timestamp, or 0L without a proxy.
        return processProxy?.getTimestamp() ?: 0L
    }

    override fun setMobileNetworkAllowed(allow: Boolean) {
    }

    override fun clearCache() {
    }

    override fun getSongStatus(song: SongInfomation?): SongStatus? {
        return null;
    }

    override fun setPlayMode(mode: Int) {
        // Forwards the mode to LinkSongPlayManager as a state change.
        LinkSongPlayManager.notifyStateChange(mode)
    }

    override fun isRoaming(): Boolean {
        return false
    }

    override fun getCurrentQuality(): Int {
        return 0
    }

    override fun getNetworkName(): String? {
        return null
    }

    override fun notifyPlayStateChanged(state: Int, extra: Int) {
        // Forwards state and extra to LinkSongPlayManager as a progress change.
        LinkSongPlayManager.notifyProgressChange(state, extra)
    }
}
