/*
 * Wraps reads and commands aimed at the player process service's main process interface and
 * related singletons behind one guard. Each public method passes a lambda to runInPlayerProcess.
 * That helper first checks that the main process interface exists, then runs the lambda inside a
 * catch-all, so an absent interface or any failure yields null. The public methods then map null
 * to a default: false for the boolean calls and 0 for the login values, while nullable results
 * pass through as null. Nothing is cached here, and each lambda fetches the service's current
 * interface again.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import android.app.Service
import android.content.Context
import android.util.Log
import com.tencent.qqmusic.openapisdk.model.SessionProxyInfo
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.player.toSongInfo
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicplayerprocess.util.PlayerProcessHelper
import com.tencent.qqmusicsdk.player.playermanager.RecentPlayInfo
import com.tencent.qqmusicsdk.player.playlist.PlayListManager
import com.tencent.qqmusicsdk.protocol.SessionInfo

object PlayerProcessProxyHelper {

    private const val TAG = "PlayerProcessProxyHelper"

    @JvmStatic
    fun getAuthToken(): String? {
        return runInPlayerProcess<String?>("authToken") {
            QQPlayerServiceNew.getMainProcessInterface().getAuthToken()
        }
    }

    @JvmStatic
    fun isQQMusicBackGround(): Boolean {
        // Null from the guard, meaning a missing interface or a thrown error, is reported as not
        // in background.
        return runInPlayerProcess<Boolean>("isQQMusicBackGround") {
            QQPlayerServiceNew.getMainProcessInterface().isQQMusicBackGround()
        } ?: false
    }

    @JvmStatic
    fun getLoginState(): Int {
        // A missing interface or a thrown error also comes back as 0.
        return runInPlayerProcess<Int>("loginState") {
            QQPlayerServiceNew.getMainProcessInterface().loginState
        } ?: 0
    }


    @JvmStatic
    fun getLoginType(): Int {
        return runInPlayerProcess<Int>("loginType") {
            QQPlayerServiceNew.getMainProcessInterface().getLoginType()
        } ?: 0
    }

    @JvmStatic
    fun getNullQQ(): String? {
        return runInPlayerProcess<String?>("nullQQ") {
            QQPlayerServiceNew.getMainProcessInterface().nullQQ
        }
    }

    @JvmStatic
    fun getOpenUdid2(): String? {
        return runInPlayerProcess<String?>("openUdid2") {
            QQPlayerServiceNew.getMainProcessInterface().openUdid2
        }
    }

    @JvmStatic
    fun getPlayerProcessContext(): Context? {
        // This is still gated on the main process interface even though the lambda only reads the
        // service context, so it returns null whenever that interface is missing.
        return runInPlayerProcess<Context?>("playerProcessContext") {
            QQPlayerServiceNew.getContext()
        }
    }


    @JvmStatic
    fun pushLog(playInfo: String, force: Boolean): Boolean {
        return runInPlayerProcess<Boolean>("pushLog") {
            QQPlayerServiceNew.getSpecialNeedInterface().pushLog(playInfo, force)
            // True only records that pushLog finished without throwing; nothing from the call
            // itself is inspected.
            true
        } ?: false
    }

    @JvmStatic
    fun report(now: Boolean, reportJson: String?) {
        // The result is discarded, so a missing interface or a failure shows up only in the log.
        runInPlayerProcess<Unit?>("report") {
            QQPlayerServiceNew.getMainProcessInterface().report(now, reportJson)
        }
    }

    @JvmStatic
    fun getSession(): SessionProxyInfo? {
        return runInPlayerProcess<SessionInfo?>("session") {
            QQPlayerServiceNew.getMainProcessInterface().getSession()
        }?.toSessionProxyInfo()
    }

    @JvmStatic
    fun setDurationForRecent(duration: Int) {
        // This touches RecentPlayInfo rather than the interface, but it is still skipped when the
        // interface is missing.
        runInPlayerProcess<Unit?>("setDurationForRecent") {
            RecentPlayInfo.setRecentCount(duration)
        }
    }


    @JvmStatic
    fun getStrongQQ(): String? {
        return runInPlayerProcess<String?>("strongQQ") {
            QQPlayerServiceNew.getMainProcessInterface().strongQQ
        }
    }

    @JvmStatic
    fun getUuid(): String? {
        return runInPlayerProcess<String?>("uuid") {
            QQPlayerServiceNew.getMainProcessInterface().uuid
        }
    }

    /**
     * Runs [function] only when the main process interface is available; any error is logged
     * and turned into a null result.
     */
    private fun <T> runInPlayerProcess(
        methodName: String,
        function: () -> T?
    ): T? {
        // The guard runs before the lambda. The fresh Throwable here is not an error; it only
        // captures the caller's stack for the log.
        if (QQPlayerServiceNew.getMainProcessInterface() == null) {
            QLog.logInfo(
                TAG,
                "verifyRunInPlayerProcess invoke methodName = $methodName error " +
                        "getMainProcessInterface is null, callStack = ${Log.getStackTraceString(Throwable())}"
            )
            return null
        }
        try {
            return function()
        } catch (e: Throwable) {
            // Catching Throwable turns every failure, including Errors, into null. The exception
            // goes to MethodCallLogger, while the stack logged below is that of this catch point.
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/core/player/proxy/PlayerProcessProxyHelper",
                "verifyRunInPlayerProcess"
            )
            QLog.logInfo(
                TAG,
                "verifyRunInPlayerProcess invoke methodName = $methodName error, " +
                        "callStack = ${Log.getStackTraceString(Throwable())}"
            )
            return null
        }
    }

    @JvmStatic
    fun getWeakQQ(): String? {
        return runInPlayerProcess<String?>("weakQQ") {
            QQPlayerServiceNew.getMainProcessInterface().getWeakQQ()
        }
    }

    @JvmStatic
    fun getWxOpenId(): String? {
        return runInPlayerProcess<String?>("wxOpenId") {
            QQPlayerServiceNew.getMainProcessInterface().wxOpenId
        }
    }

    @JvmStatic
    fun getWxRefreshToken(): String? {
        return runInPlayerProcess<String?>("wxRefreshToken") {
            QQPlayerServiceNew.getMainProcessInterface().wxRefreshToken
        }
    }

    fun getPlaySong(context: Context): SongInfo? {
        return runInPlayerProcess<SongInfo?>("getPlaySong") {
            // The music player helper's current song wins. Only when it has none is the playlist
            // manager's current song converted. The result is null if both are empty.
            var playSongInfo =
                com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper.getInstance().getPlaySongInfo()
            if (playSongInfo == null) {
                playSongInfo =
                    PlayListManager.getInstance(context).getCurSong()?.toSongInfo()
            }
            playSongInfo
        }
    }

    fun playSongIdList(songIdList: List<String?>, index: Int): Boolean {
        // The type parameter is inferred as Boolean from the true result; true means the call
        // completed without throwing.
        return runInPlayerProcess("playSongIdList") {
            QQPlayerServiceNew.getMainProcessInterface().playSongIdList(songIdList, index)
            true
        } ?: false
    }

    fun setPlayerProcessCallback(playerProcessCallback: PlayerProcessProxyCallback) {
        runInPlayerProcess("setPlayerProcessCallback") {
            // The callback is wrapped and registered first, and the foreground service is started
            // only if the service context exists.
            PlayerProcessHelper.getInstance()
                .setCallback(PlayerProcessProxyCallbackImpl(playerProcessCallback))
            if (QQPlayerServiceNew.getContext() != null) {
                // The context is cast to Service, so a context of another kind throws here and is
                // swallowed by the guard, with the callback already registered.
                PlayerProcessHelper.getInstance()
                    .startForegroundService(QQPlayerServiceNew.getContext() as Service)
            }
        }
    }

}
